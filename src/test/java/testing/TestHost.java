package testing;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.subjects.BehaviorSubject;

import mediastore.MediaStoreProvider;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.RecentMediaStorage;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the tests: the media store with songs, the storage
 * permission, the audio device and the service binding.
 */
public final class TestHost {

    public static MusicService service;

    private TestHost() {
    }

    /**
     * Starts as a new process would, registers the media store, grants storage and lets the
     * binding reach the service.
     */
    public static Application install() throws Exception {
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        return app;
    }

    /**
     * Robolectric gives each test a new application but keeps the app's statics: drop the
     * singletons and the playback state that a new process would not have.
     */
    private static void freshProcess() throws Exception {
        for (Field field : new Field[]{AppPrefs.class.getDeclaredField("instance"),
                RecentMediaStorage.class.getDeclaredField("helper"),
                PlaybackController.class.getDeclaredField("service"),
                PlaybackState.class.getDeclaredField("receiver")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Field bindings = PlaybackController.class.getDeclaredField("bindings");
        bindings.setAccessible(true);
        bindings.setInt(null, 0);
        for (a.b.Subject<?> subject : new a.b.Subject<?>[]{PlaybackState.songChanges, PlaybackState.playStateChanges}) {
            BehaviorSubject<Object> fresh = BehaviorSubject.create();
            for (Field field : new Field[]{a.b.Subject.class.getField("subject"), a.b.m.class.getField("observable")}) {
                field.setAccessible(true);
                field.set(subject, fresh);
            }
        }
        PlaybackState.currentPage = 0;
        PlaybackState.isPlaying = false;
        PlaybackState.currentSongId = -1;
        PlaybackState.init();
    }

    /** Runs the main looper until the condition holds, for up to 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Writes an audio file under Music/folder, tells the audio device its length, adds it to the media store. */
    public static long addSong(String folder, String title, String artist, String album, int track,
                               String genre) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/" + folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        int duration = 180000 + track * 1000;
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
        values.put("bitrate", 320000);
        if (genre != null) values.put("genre", genre);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /** A small library: two albums of one artist, one of another, a genre and a playlist. */
    public static void addSampleLibrary() throws Exception {
        addSong("Rock", "Morning Road", "The Lanterns", "First Light", 1, "Rock");
        addSong("Rock", "Open Sky", "The Lanterns", "First Light", 2, "Rock");
        addSong("Rock", "Night Train", "The Lanterns", "After Dark", 1, "Rock");
        long quiet = addSong("Calm", "Quiet Lake", "Mira Stone", "Still Water", 1, "Ambient");
        ContentValues playlist = new ContentValues();
        playlist.put(MediaStore.Audio.Playlists.NAME, "Favourites");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlist);
        ContentValues member = new ContentValues();
        member.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, quiet);
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                MediaStore.Audio.Playlists.Members.getContentUri("external",
                        Long.parseLong(uri.getLastPathSegment())), member);
    }

    /** The texts of the shown TextViews under root, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
