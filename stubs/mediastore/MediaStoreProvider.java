// Stand-in for the device's media store (authority "media", external volume): a ContentProvider
// over an in-memory SQLite database that answers the MediaStore audio, genre (with members),
// playlist (with members) and album-art Uris that the app uses. The host registers it (e.g.
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media")) and hands it songs by
// inserting into MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

    private static final int AUDIO = 0, AUDIO_ID = 1, AUDIO_GENRES = 2, GENRES = 3, GENRE_MEMBERS = 4,
            PLAYLISTS = 5, PLAYLIST_MEMBERS = 6, ALBUMART = 7, ALBUMART_ID = 8;

    // Per match code: the table or view read, the table written, and the column that the number in
    // the Uri (always its fourth path segment) selects.
    private static final String[] READ = {"audio", "audio",
            "genres JOIN genre_members ON genres._id=genre_id", "genres", "genre_members_view",
            "playlists", "playlist_members_view", "album_art", "album_art"};
    private static final String[] WRITE = {"audio", "audio", "genre_members", "genres", "genre_members",
            "playlists", "playlist_members", "album_art", "album_art"};
    private static final String[] ID_COLUMN = {null, "_id", "audio_id", null, "genre_id", null,
            "playlist_id", null, "album_id"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"audio/media", "audio/media/#", "audio/media/#/genres", "audio/genres",
                "audio/genres/#/members", "audio/playlists", "audio/playlists/#/members",
                "audio/albumart", "audio/albumart/#"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI("media", "*/" + paths[i], i);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The null name keeps the database in memory, so its rows last only as long as this
        // provider instance, unlike the platform's media store, which keeps them on the device.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, title_key TEXT,"
                        + " artist TEXT, artist_key TEXT, artist_id INTEGER, album TEXT, album_key TEXT,"
                        + " album_id INTEGER, genre TEXT, duration INTEGER, track INTEGER, year INTEGER,"
                        + " bitrate INTEGER, is_music INTEGER, is_ringtone INTEGER, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
                db.execSQL("CREATE TABLE genre_members (audio_id INTEGER, genre_id INTEGER,"
                        + " UNIQUE (audio_id, genre_id))");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " _data TEXT, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");
                db.execSQL("CREATE VIEW genre_members_view AS SELECT audio.*, audio_id, genre_id"
                        + " FROM genre_members JOIN audio ON audio._id=audio_id");
                db.execSQL("CREATE VIEW playlist_members_view AS SELECT audio.*, audio_id, playlist_id,"
                        + " play_order FROM playlist_members JOIN audio ON audio._id=audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) throw new IllegalArgumentException("Unknown Uri " + uri);
        return code;
    }

    // The caller's selection, narrowed to the row or parent that the Uri names
    private static String where(int code, String selection) {
        String idWhere = ID_COLUMN[code] == null ? null : ID_COLUMN[code] + "=?";
        if (TextUtils.isEmpty(selection)) return idWhere;
        return idWhere == null ? selection : idWhere + " AND (" + selection + ")";
    }

    private static String[] args(int code, Uri uri, String[] selectionArgs) {
        if (ID_COLUMN[code] == null) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = uri.getPathSegments().get(3);
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        Cursor cursor = helper.getReadableDatabase().query(READ[code], projection, where(code, selection),
                args(code, uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports a null type in this stub, whereas the platform's media provider
        // returns a MIME type for the collections and items it serves.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if ("_id".equals(ID_COLUMN[code])) return null;
        SQLiteDatabase db = helper.getWritableDatabase();
        values = new ContentValues(values);
        if (ID_COLUMN[code] != null) {
            values.put(ID_COLUMN[code], Long.parseLong(uri.getPathSegments().get(3)));
        }
        long now = System.currentTimeMillis() / 1000;
        if (code == AUDIO) {
            String path = values.getAsString("_data");
            String name = path == null ? "" : new File(path).getName();
            putDefault(values, "_display_name", name);
            putDefault(values, "title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            putDefault(values, "artist", "<unknown>");
            putDefault(values, "album", "<unknown>");
            putDefault(values, "is_music", 1);
            putDefault(values, "date_added", now);
            putDefault(values, "date_modified", now);
            fillKeys(db, values);
        } else if (code == PLAYLISTS) {
            putDefault(values, "date_added", now);
            putDefault(values, "date_modified", now);
        } else if (code == PLAYLIST_MEMBERS && !values.containsKey("play_order")) {
            try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM playlist_members WHERE playlist_id=?",
                    new String[]{uri.getPathSegments().get(3)})) {
                c.moveToFirst();
                values.put("play_order", c.getInt(0));
            }
        }
        long id = db.insertWithOnConflict(WRITE[code], null, values,
                code == ALBUMART ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) return null;
        if (code == AUDIO && values.getAsString("genre") != null) {
            ContentValues member = new ContentValues();
            member.put("audio_id", id);
            member.put("genre_id", idOf(db, "genres", "name", values.getAsString("genre")));
            db.insert("genre_members", null, member);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, code == ALBUMART ? values.getAsLong("album_id") : id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        values = new ContentValues(values);
        if (code == AUDIO || code == AUDIO_ID) {
            fillKeys(db, values);
        }
        int count = db.update(WRITE[code], values, where(code, selection), args(code, uri, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        int count = helper.getWritableDatabase().delete(WRITE[code], where(code, selection),
                args(code, uri, selectionArgs));
        if (count > 0) getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The file of an album's art. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only album art opens here; the platform's media provider also opens the audio file that
        // an item Uri names, which in this stub throws FileNotFoundException.
        if (match(uri) != ALBUMART_ID) throw new FileNotFoundException(uri.toString());
        String path = null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static void putDefault(ContentValues values, String key, Object value) {
        if (values.get(key) == null) values.put(key, String.valueOf(value));
    }

    // Sort keys, and the album and artist ids of the names given
    private static void fillKeys(SQLiteDatabase db, ContentValues values) {
        // Sort keys here are plain lower case, while the platform builds them with
        // MediaStore.Audio.keyFor, which also drops leading articles and encodes a collation key,
        // so orders by title_key, album_key or artist_key can differ.
        if (values.containsKey("title")) values.put("title_key", values.getAsString("title").toLowerCase());
        if (values.containsKey("album")) {
            values.put("album_key", values.getAsString("album").toLowerCase());
            values.put("album_id", idOf(db, "albums", "album", values.getAsString("album")));
        }
        if (values.containsKey("artist")) {
            values.put("artist_key", values.getAsString("artist").toLowerCase());
            values.put("artist_id", idOf(db, "artists", "artist", values.getAsString("artist")));
        }
    }

    // The id of the row holding the name, added when there is none
    private static long idOf(SQLiteDatabase db, String table, String column, String name) {
        try (Cursor c = db.query(table, new String[]{"_id"}, column + "=?", new String[]{name}, null, null, null)) {
            if (c.moveToFirst()) return c.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insert(table, null, values);
    }
}
