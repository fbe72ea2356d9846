/*
 * Lists the stored playlists with a leading "new playlist" row and adds the song ids from the
 * fragment arguments to whichever one is tapped. Picking the first row opens CreatePlaylistDialog
 * with the same ids, which calls back into createPlaylist and addToPlaylist here. addToPlaylist
 * numbers the new members after the ones already there, then asks PlaylistFragment to broadcast
 * the change for that playlist.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.PlaylistFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.FavouriteUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Playlist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * Adds songs to a playlist of the media store that the user picks, or to a new one.
 */
public class PlaylistDialogs extends DialogFragment {

    public static PlaylistDialogs newInstance(Song song) {
        // Wraps the single song's id in a one-element array so both factories store the same
        // argument shape.
        return newInstance(new long[]{song.id});
    }

    public static PlaylistDialogs newInstance(long[] songIds) {
        PlaylistDialogs dialog = new PlaylistDialogs();
        Bundle args = new Bundle();
        args.putLongArray("song_ids", songIds);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        long[] songIds = getArguments().getLongArray("song_ids");
        // The two lists run in parallel, so the tapped index picks both the label and the id.
        List<Long> playlistIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The -1 placeholder at index 0 keeps the ids aligned with the names; with stored
        // playlists A and B, names are [new playlist, A, B], and tapping 2 reads B's id.
        playlistIds.add(-1L);
        names.add(getString(R.string.new_playlist));
        // False leaves out the auto playlists, so only stored media-store playlists can receive
        // songs.
        for (Playlist playlist : FavouriteUtils.getPlaylists(activity, false)) {
            playlistIds.add(playlist.playlistId);
            names.add(playlist.name);
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.add_to_playlist)
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    if (which == 0) {
                        // The ids go on to the create dialog, which adds them once the playlist
                        // exists.
                        CreatePlaylistDialog.newInstance(songIds).show(activity.getSupportFragmentManager(), "CREATE_PLAYLIST");
                    } else {
                        addToPlaylist(activity, playlistIds.get(which), songIds);
                    }
                })
                .create();
    }

    /** Creates an empty playlist and returns its id, or -1 when the media store refused it. */
    static long createPlaylist(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Playlists.NAME, name);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
        // parseId reads the trailing number of the returned row uri, which is the new playlist's
        // id.
        return uri != null ? ContentUris.parseId(uri) : -1;
    }

    /** Appends the songs to the playlist, then tells the playlist page to reload. */
    public static void addToPlaylist(Context context, long playlistId, long[] songIds) {
        // Negative ids are the -1 failure value from createPlaylist (and the placeholder), so
        // nothing is written for them.
        if (playlistId < 0) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        int count = 0;
        // Counts the current members to find where appending starts; a null cursor leaves the
        // count at 0, so numbering starts from the beginning.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID}, null, null, null)) {
            if (cursor != null) {
                count = cursor.getCount();
            }
        }
        ContentValues[] rows = new ContentValues[songIds.length];
        for (int i = 0; i < songIds.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds[i]);
            // Play orders follow on from the count: with 3 members and two new songs, they get
            // orders 3 and 4.
            rows[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, count + i);
        }
        // One bulk insert for all rows; an empty array inserts nothing, but the broadcast below is
        // still sent.
        resolver.bulkInsert(uri, rows);
        PlaylistFragment.sendUpdateBroadcast(context, playlistId);
    }
}
