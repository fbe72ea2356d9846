package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.function.Consumer;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

/**
 * Static facade over the bound MusicService. Calls made while no service is bound do nothing and
 * queries answer as for an empty queue.
 */
public class PlaybackController {

    public enum RepeatMode {
        NONE, LOOP_ONE
    }

    private static volatile MusicService service;
    private static int bindings;

    /** One binding, handed back to unbindFromService. */
    public static final class ServiceToken {
        final Context context;
        final ServiceConnection connection;

        ServiceToken(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Starts MusicService, so that it outlives its clients, and binds to it; callback hears the
     * connection after the controller has taken the service.
     */
    public static synchronized ServiceToken bindToService(Context context, final ServiceConnection callback) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, MusicService.class);
        app.startService(intent);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = binder instanceof MusicService.LocalBinder ? ((MusicService.LocalBinder) binder).getService() : null;
                callback.onServiceConnected(name, binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                callback.onServiceDisconnected(name);
            }
        };
        app.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        bindings++;
        return new ServiceToken(app, connection);
    }

    public static synchronized void unbindFromService(ServiceToken token) {
        if (token == null) {
            return;
        }
        token.context.unbindService(token.connection);
        if (--bindings == 0) {
            service = null;
        }
    }

    /** Runs the call on the bound service; does nothing while none is bound. */
    private static void withService(Consumer<MusicService> call) {
        MusicService s = service;
        if (s != null) {
            call.accept(s);
        }
    }

    public static boolean isConnected() {
        return service != null;
    }

    public static void playAll(Context context, long[] ids, int startPos, long sourceId, MusicUtils.SortOrder sortOrder, boolean shuffle) {
        withService(s -> s.playAll(ids, startPos, shuffle));
    }

    public static void playNext(Context context, long[] ids, long sourceId, MusicUtils.SortOrder sortOrder) {
        withService(s -> s.enqueue(ids, true));
    }

    public static void addToQueue(Context context, long[] ids, long sourceId, MusicUtils.SortOrder sortOrder) {
        withService(s -> s.enqueue(ids, false));
    }

    public static void moveQueueItem(int from, int to) {
        withService(s -> s.moveQueueItem(from, to));
    }

    public static void setQueuePosition(int position) {
        withService(s -> s.setQueuePosition(position));
    }

    public static void next() {
        withService(MusicService::next);
    }

    public static void previous(Context context, boolean force) {
        withService(s -> s.previous(force));
    }

    public static void playOrPause() {
        withService(MusicService::playOrPause);
    }

    public static void seek(long position) {
        withService(s -> s.seek(position));
    }

    public static long position() {
        MusicService s = service;
        return s != null ? s.position() : 0;
    }

    public static boolean isPlaying() {
        MusicService s = service;
        return s != null && s.isPlaying();
    }

    /** The player has no control that sets a repeat mode, so it never repeats. */
    public static RepeatMode getRepeatMode() {
        return RepeatMode.NONE;
    }

    public static long getNextAudioId() {
        MusicService s = service;
        return s != null ? s.getNextAudioId() : -1;
    }

    public static int getQueuePosition() {
        MusicService s = service;
        return s != null ? s.getQueuePosition() : -1;
    }

    /** The queue's song ids in playing order. */
    public static long[] getQueue() {
        MusicService s = service;
        return s != null ? s.getQueue() : new long[0];
    }

    /** Has the service broadcast its state again, so that the widgets redraw. */
    public static void refreshPlayer() {
        withService(MusicService::refresh);
    }

    /** Has the service re-read the playing track and broadcast it. */
    public static void notifyMetaChanged() {
        withService(MusicService::reloadSong);
    }
}
