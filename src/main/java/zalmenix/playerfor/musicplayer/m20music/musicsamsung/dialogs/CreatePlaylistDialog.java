/*
 * Shows a text-input dialog and, on confirmation, creates a media-store playlist through
 * PlaylistDialogs.createPlaylist and then hands that id and the song ids passed in the arguments
 * to PlaylistDialogs.addToPlaylist. The song ids travel in the fragment arguments under
 * "song_ids", so they survive the fragment being recreated. The public factory starts with no
 * songs, and the package-private one is what PlaylistDialogs uses after the user picks its "new
 * playlist" row.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;

/**
 * Asks for a name and creates a playlist in the media store with the given songs, if any.
 */
public class CreatePlaylistDialog extends DialogFragment {

    public static CreatePlaylistDialog newInstance() {
        // An empty array rather than null keeps addToPlaylist's loop and bulk insert valid; it
        // then inserts zero rows.
        return newInstance(new long[0]);
    }

    static CreatePlaylistDialog newInstance(long[] songIds) {
        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        Bundle args = new Bundle();
        args.putLongArray("song_ids", songIds);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Read once here and captured by the button lambda, so the ids are those stored by
        // newInstance.
        long[] songIds = getArguments().getLongArray("song_ids");
        EditText nameInput = new EditText(activity);
        nameInput.setHint(R.string.playlist_name);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.new_playlist)
                .setView(nameInput)
                .setPositiveButton(R.string.create, (dialog, which) -> {
                    // Trimming means a name of only spaces counts as empty, and the dialog then
                    // closes without creating anything.
                    String name = nameInput.getText().toString().trim();
                    if (!name.isEmpty()) {
                        // If the insert fails, createPlaylist returns -1, and addToPlaylist then
                        // returns at once without inserting songs or sending the update broadcast.
                        PlaylistDialogs.addToPlaylist(activity, PlaylistDialogs.createPlaylist(activity, name), songIds);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }
}
