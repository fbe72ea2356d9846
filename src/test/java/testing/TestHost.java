/*
 * Shared Robolectric fixtures for the launcher and the tests. install clears leftover statics,
 * registers the media store provider and grants storage permission. It also wires a freshly
 * created MusicService into bindService. The add methods write small files on emulated external
 * storage and insert matching rows into that provider. start, bind and play drive the main looper
 * through waitFor until the playback controller catches up, and the view helpers walk visible view
 * trees by text or adapter position. Call install first, since the add methods insert into the
 * provider it registers.
 */
package testing;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import mediastore.MediaStoreProvider;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.RecentMediaStorage;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the tests: the media store with songs, the storage
 * permission, the audio device and the service binding.
 */
public final class TestHost {

    /**
     * The service that install creates; its binder answers every bindService for MusicService, so
     * tests can inspect the same object the app is bound to.
     */
    public static MusicService service;

    private TestHost() {
    }

    /**
     * Starts as a new process would, registers the media store, grants storage and lets the
     * binding reach the service.
     */
    public static Application install() throws Exception {
        // Statics are reset before anything else, so the service created below does not start from
        // an earlier test's state.
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service only goes through onCreate here; what matters is the binder that
        // onBind(null) returns below.
        service = Robolectric.buildService(MusicService.class).create().get();
        // From now on any bindService for this component connects at once to that binder, so
        // PlaybackController can connect without a real service start.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        return app;
    }

    /**
     * Robolectric gives each test a new application but keeps the app's statics: drop the
     * singletons and the playback state that a new process would not have.
     */
    private static void freshProcess() throws Exception {
        // Nulling these static fields puts the lazily created singletons back to their unset
        // state. The names must match the app's fields exactly, or getDeclaredField throws
        // NoSuchFieldException.
        for (Field field : new Field[]{AppPrefs.class.getDeclaredField("instance"),
                RecentMediaStorage.class.getDeclaredField("helper"),
                PlaybackController.class.getDeclaredField("service"),
                PlaybackState.class.getDeclaredField("receiver")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // The binding counter is a static int, so it is reset with setInt rather than set.
        Field bindings = PlaybackController.class.getDeclaredField("bindings");
        bindings.setAccessible(true);
        bindings.setInt(null, 0);
        // The subject objects stay in place, so any code that holds them keeps working. Their
        // private value and subscribers fields are overwritten with those of a new
        // BehaviorSubject, which drops the replayed item and detaches old observers.
        for (Subject<?> subject : new Subject<?>[]{PlaybackState.songChanges, PlaybackState.playStateChanges}) {
            BehaviorSubject<Object> fresh = BehaviorSubject.create();
            for (String name : new String[]{"value", "subscribers"}) {
                Field field = BehaviorSubject.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(subject, field.get(fresh));
            }
        }
        // The plain playback fields go back to their starting values, and init is called only
        // after that, on the reset state.
        PlaybackState.currentPage = 0;
        PlaybackState.isPlaying = false;
        PlaybackState.currentSongId = -1;
        PlaybackState.init();
    }

    /** Binds to the service as an activity does, with no activity. */
    public static void bind() throws InterruptedException {
        // The callbacks are empty because readiness is checked by polling isConnected below.
        PlaybackController.bindToService(RuntimeEnvironment.getApplication(), new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        });
        waitFor(PlaybackController::isConnected);
    }

    /** Starts the app from the launcher and waits for its service binding. */
    public static MainActivity start() throws InterruptedException {
        // Uses the same launcher intent Android uses, so MainActivity takes its normal start path;
        // setup() carries it through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitFor(PlaybackController::isConnected);
        return main;
    }

    /** Plays the songs from the first one and waits until they play. */
    public static void play(long... ids) throws InterruptedException {
        PlaybackController.playAll(RuntimeEnvironment.getApplication(), ids, 0, -1, MusicUtils.SortOrder.NA, false);
        waitFor(PlaybackController::isPlaying);
    }

    /** The id of the song that the queue is at. */
    public static long current() {
        // Indexes the queue array directly, so an empty queue, or a position outside it, throws
        // instead of returning a marker value.
        return PlaybackController.getQueue()[PlaybackController.getQueuePosition()];
    }

    /** Runs the main looper, its clock moving on, until the condition holds, for up to 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 600 rounds of 25 ms of looper time plus 25 ms of real sleep. That is 600 ×
        // 25 ms = 15 s of each, which gives background threads real time to progress.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            // idleFor moves the paused looper's clock forward, so delayed posts also run, not only
            // those that are already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // One more drain after the condition holds runs whatever the change just posted, so
        // callers see settled views.
        ShadowLooper.idleMainLooper();
        // The condition is checked again so that a timeout fails the test instead of returning
        // silently.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Writes an audio file under Music/folder, tells the audio device its length, adds it to the media store. */
    public static long addSong(String folder, String title, String artist, String album, int track,
                               String genre) throws Exception {
        // Songs live on disk under the emulated external storage, so the folder pages and the file
        // browser find real files.
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/" + folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        // Three minutes plus one second per track number: track 2 gives 180000 + 2000 = 182000 ms.
        // The same value goes to the shadow player and to the store row.
        int duration = 180000 + track * 1000;
        // ShadowMediaPlayer looks up media info by data source, so registering the path here lets
        // the app's player prepare this file with this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.TRACK, track);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.YEAR, 2020);
        // bitrate and genre are written under raw column names rather than MediaStore constants;
        // genre is left out when null.
        values.put("bitrate", 320000);
        if (genre != null) values.put("genre", genre);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The returned URI ends in the new row id, which callers use as the song id; a null URI
        // from the insert throws NullPointerException here.
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** Three songs for the player: One and Two by Ann (album First), Three by Bob (album Second). */
    public static long[] addThreeSongs() throws Exception {
        // Both of Ann's songs share folder A, and Bob's song sits alone in folder B.
        return new long[]{addSong("A", "One", "Ann", "First", 1, null), addSong("A", "Two", "Ann", "First", 2, null),
                addSong("B", "Three", "Bob", "Second", 1, null)};
    }

    /** Gives the album of the song a solid green cover in the media store. */
    public static void addCover(long songId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The PNG goes to the app's private files directory; the albumart row only records its
        // path.
        File file = new File(app.getFilesDir(), "cover.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // The art row is keyed by the song's album_id, so every song on that album shares the
        // cover.
        values.put("album_id", SongListLoader.getSongForId(app, songId).albumId);
        values.put("_data", file.getPath());
        app.getContentResolver().insert(Uri.parse("content://media/external/audio/albumart"), values);
    }

    /** A small library: two albums of one artist, one of another, a genre and a playlist. */
    public static void addSampleLibrary() throws Exception {
        // Rock holds three songs by The Lanterns across two albums, and Calm holds one song by
        // Mira Stone; all four carry a genre.
        addSong("Rock", "Morning Road", "The Lanterns", "First Light", 1, "Rock");
        addSong("Rock", "Open Sky", "The Lanterns", "First Light", 2, "Rock");
        addSong("Rock", "Night Train", "The Lanterns", "After Dark", 1, "Rock");
        // Only Quiet Lake's id is kept, because it becomes the playlist's single member.
        long quiet = addSong("Calm", "Quiet Lake", "Mira Stone", "Still Water", 1, "Ambient");
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Favourites");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, quiet);
        // The playlist insert returns a URI whose last segment is the new playlist id, which is
        // used to build its members URI.
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                MediaStore.Audio.Playlists.Members.getContentUri("external",
                        Long.parseLong(uri.getLastPathSegment())), member);
    }

    /** The song ids of the playlist in the media store, in play order. */
    public static List<Long> members(long playlistId) {
        List<Long> ids = new ArrayList<>();
        // Ordering by play_order returns the ids as the playlist plays them; try-with-resources
        // closes the cursor even when an assertion fails later.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), new String[]{"audio_id"}, null, null, "play_order")) {
            while (c.moveToNext()) ids.add(c.getLong(0));
        }
        return ids;
    }

    /** The shown TextView with this text under root, or null. */
    public static TextView find(View view, String text) {
        // A hidden or gone view is skipped together with its whole subtree, so text inside it
        // counts as absent.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against any CharSequence, including spanned text; the first match
        // in depth-first child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (or button) that holds the view: its nearest clickable ancestor. */
    public static View row(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The walk stops at the first view, itself included, that has a click listener.
        return view;
    }

    /** Waits until the activity shows this text and gives its row. */
    public static View row(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        // The wait makes sure the lookup below finds the view; find runs again because the lambda
        // keeps no reference to it.
        waitFor(() -> find(root, text) != null);
        return row(find(root, text));
    }

    /** The item view of the list at the adapter position (RecyclerView stand-in: rows sit deeper). */
    public static View row(RecyclerView list, int position) {
        return item(list, list, position);
    }

    private static View item(RecyclerView list, View view, int position) {
        // The list itself is never matched; any descendant whose adapter position equals the
        // wanted one is returned, searching depth first.
        if (view != list && list.getChildAdapterPosition(view) == position) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = item(list, ((ViewGroup) view).getChildAt(i), position);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the item with this title in the latest list dialog. */
    public static void pick(String item) {
        // Draining first lets a dialog posted by the previous click appear before it is looked up.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // The failure message prints every offered item, so a missing title shows what the dialog
        // held instead.
        assertTrue(items + " has " + item, items.contains(item));
        // The item is clicked by index; if two items share a title, the first one is picked.
        shadowOf(dialog).clickOnItem(items.indexOf(item));
        ShadowLooper.idleMainLooper();
    }

    /** The texts of the shown TextViews under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, and the order is depth first with each parent before its
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
