/*
 * Models one audio file of the media store and knows the query that lists the library's music.
 * defaultQuery supplies the uri, columns, filter and sort order, and the cursor constructor reads
 * one row of that query by column name. Equality compares every field, while the hash uses only
 * the id.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.Serializable;
import java.util.Objects;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;

/**
 * One audio file of the media store.
 */
public class Song implements Serializable {

    /** Bitrates from this one up (bits per second) get the high-quality mark. */
    private static final int HIGH_BITRATE = 320000;

    /**
     * The constructor looks each column up by name, so this order is free, but every column read
     * there must be listed.
     */
    static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TRACK, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.BITRATE, MediaStore.Audio.Media.DATE_ADDED};

    public long id;
    public String title;
    public String artistName;
    public long artistId;
    public String albumName;
    public long albumId;
    public int trackNumber;
    public int duration;
    public String path;
    public int year;
    public int bitrate;
    public long dateAdded;

    /**
     * Leaves every field at its default: 0 or null.
     */
    public Song() {
    }

    /** Reads the current row of a cursor over the columns of {@link #defaultQuery()}. */
    public Song(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the cursor must come from a projection that includes all of PROJECTION.
        id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
        artistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        artistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
        albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        trackNumber = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));
        duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        year = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
        bitrate = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BITRATE));
        // Seconds, as LastAddedLoader assumes when it compares this with the current time divided
        // by 1000.
        dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
    }

    /** The music files of the media store, by title. */
    public static QueryParams defaultQuery() {
        QueryParams params = new QueryParams();
        params.uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        params.projection = PROJECTION;
        // Drops non-music audio and rows with an empty title; the title literal is written into
        // the SQL itself rather than bound.
        params.selection = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.TITLE + "!=''";
        // TITLE_KEY is the media store's normalized sort key for titles, used here in place of the
        // raw title.
        params.sortOrder = MediaStore.Audio.Media.TITLE_KEY;
        return params;
    }

    /** Shows the high-quality mark for a bitrate of 320 kbps or more, and hides the view otherwise. */
    public void bindBitrateIcon(ImageView view) {
        // With the 320000 cut-off, a 256000 file hides the mark while 320000 and above show it.
        if (bitrate >= HIGH_BITRATE) {
            view.setImageResource(R.drawable.ic_bitrate_hq);
            view.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a list row takes back the icon's space.
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Every field counts, so a re-scanned file with a changed title or bitrate no longer equals
     * its old copy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Song song = (Song) o;
        return id == song.id && artistId == song.artistId && albumId == song.albumId
                && trackNumber == song.trackNumber && duration == song.duration && year == song.year
                && bitrate == song.bitrate && dateAdded == song.dateAdded && Objects.equals(title, song.title)
                && Objects.equals(artistName, song.artistName) && Objects.equals(albumName, song.albumName)
                && Objects.equals(path, song.path);
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which agrees with equals, since equal songs share an id.
        return Long.hashCode(id);
    }
}
