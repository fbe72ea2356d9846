/*
 * Builds a two-field dialog prefilled with the album's title and artist. OK writes both texts into
 * the MediaStore audio table for every row with the album id. The arguments bundle carries the
 * album across recreation, and Cancel changes nothing.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.tagger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.LinearLayout;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;

/**
 * Edits the album tags (album title and artist) of every song of an album in the media store.
 */
public class TaggerDialog extends DialogFragment {

    public static TaggerDialog newInstance(AlbumResult album) {
        TaggerDialog dialog = new TaggerDialog();
        Bundle args = new Bundle();
        // Only these three values are kept, not the AlbumResult itself, so the dialog can be
        // rebuilt from its arguments.
        args.putLong("album_id", album.albumId);
        args.putString("album", album.title);
        args.putString("artist", album.artist);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        Bundle args = getArguments();
        // Each EditText gets the label as its hint and the current value as its text.
        EditText albumInput = field(activity, R.string.album, args.getString("album"));
        EditText artistInput = field(activity, R.string.artist, args.getString("artist"));
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(albumInput);
        fields.addView(artistInput);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.edit_tags)
                .setView(fields)
                .setPositiveButton(R.string.button_ok, (dialog, which) -> {
                    ContentValues values = new ContentValues();
                    // The text is written as typed, with no trimming or check, so an empty field
                    // stores an empty string.
                    values.put(MediaStore.Audio.AudioColumns.ALBUM, albumInput.getText().toString());
                    values.put(MediaStore.Audio.AudioColumns.ARTIST, artistInput.getText().toString());
                    // Updates every song on external storage with this ALBUM_ID, setting each
                    // song's ARTIST column. This runs on the main thread when OK is tapped.
                    activity.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                            MediaStore.Audio.AudioColumns.ALBUM_ID + "=?", new String[]{String.valueOf(args.getLong("album_id"))});
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    private static EditText field(FragmentActivity activity, int hint, String text) {
        EditText input = new EditText(activity);
        // setHint with an int takes a string resource id.
        input.setHint(hint);
        input.setText(text);
        return input;
    }
}
