/*
 * Keeps a play count and last-played time for each file path in a local SQLite table. Every
 * instance shares one static Helper, built from the first caller's application context, so they
 * all open the same database. addPlay reads the current count through getRecord and writes the row
 * back with the count raised by one.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The app's own record of played songs, keyed by file path: how often and when each was last
 * played.
 */
public class RecentMediaStorage {

    private static final String TABLE = "recent_media";
    /**
     * Created once, under the class lock in the constructor, from the application context, so this
     * static field never holds an activity.
     */
    private static Helper helper;

    private final SQLiteDatabase db;

    public RecentMediaStorage(Context context) {
        synchronized (RecentMediaStorage.class) {
            if (helper == null) {
                helper = new Helper(context.getApplicationContext());
            }
        }
        db = helper.getWritableDatabase();
    }

    /** The record of the file, or null when it was never played. */
    public DBBean getRecord(String path) {
        try (Cursor cursor = db.query(TABLE, new String[]{"play_count"},
                "path=?", new String[]{path}, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            DBBean bean = new DBBean();
            bean.playCount = cursor.getInt(0);
            return bean;
        }
    }

    /** Counts one play of the song, now. */
    public synchronized void addPlay(Song song) {
        DBBean old = getRecord(song.path);
        ContentValues values = new ContentValues();
        values.put("path", song.path);
        values.put("song_id", song.id);
        // Because path is the primary key, CONFLICT_REPLACE swaps the old row for this one. A song
        // already played twice is stored with play_count 3, and song_id and last_played take the
        // new values.
        values.put("play_count", old == null ? 1 : old.playCount + 1);
        values.put("last_played", System.currentTimeMillis());
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The played song ids in the given order ("last_played DESC", "play_count DESC"), at most limit. */
    public Cursor getSongIds(String orderBy, int limit) {
        // The caller owns the returned cursor and must close it; limit is passed on as the text of
        // the SQL LIMIT.
        return db.query(TABLE, new String[]{"song_id"}, null, null, null, null, orderBy, String.valueOf(limit));
    }

    public static class DBBean {
        public int playCount;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "recent_media.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, song_id INTEGER,"
                    + " play_count INTEGER, last_played INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
