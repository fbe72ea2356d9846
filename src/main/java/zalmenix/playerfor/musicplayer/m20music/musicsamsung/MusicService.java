package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.LockScreenActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.RecentMediaStorage;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;

/**
 * Plays the queue (song ids) with a MediaPlayer. Every change goes out as a broadcast of this
 * package carrying the current track, which the widgets and PlaybackState read.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String PREFIX = "zalmenix.playerfor.musicplayer.m20music.musicsamsung.";
    public static final String META_CHANGED = PREFIX + "metachanged";
    public static final String PLAYSTATE_CHANGED = PREFIX + "playstatechanged";
    public static final String QUEUE_CHANGED = PREFIX + "queuechanged";
    public static final String REFRESH = PREFIX + "refresh";
    public static final String PLAYLIST_CHANGED = PREFIX + "playlistchanged";
    public static final String TRACK_ERROR = PREFIX + "trackerror";

    private final IBinder binder = new LocalBinder();
    private final List<Long> queue = new ArrayList<>();
    private int queuePos = -1;
    private MediaPlayer player;
    private boolean prepared;
    private Song song;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (song != null && AppPrefs.getInstance(context).isLockScreenEnabled()) {
                    startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            } else {
                sendBroadcast(new Intent(PREFIX + "user_present").setPackage(getPackageName()));
            }
        }
    };

    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (REFRESH.equals(action)) {
            refresh();
        } else if ((PREFIX + "previous.force").equals(action)) {
            previous(true);
        } else if ((PREFIX + "next").equals(action)) {
            next();
        } else if ((PREFIX + "togglepause").equals(action)) {
            playOrPause();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (!isPlaying()) {
            stopSelf();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        player.release();
        super.onDestroy();
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        int pos = nextPosition(false);
        if (pos >= 0) {
            open(pos);
        } else {
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        sendTrackError();
        notifyChange(PLAYSTATE_CHANGED);
        return true;
    }

    /** Loads the song at pos into the player and starts it. */
    private void open(int pos) {
        queuePos = pos;
        prepared = false;
        player.reset();
        song = SongListLoader.getSongForId(this, queue.get(pos));
        try {
            player.setDataSource(song.path);
            player.prepare();
            prepared = true;
            player.start();
            new RecentMediaStorage(this).addPlay(song);
        } catch (Exception e) {
            sendTrackError();
        }
        notifyChange(META_CHANGED);
        notifyChange(PLAYSTATE_CHANGED);
    }

    /** The queue index that follows; a forced skip wraps around, the end of the queue gives -1. */
    private int nextPosition(boolean force) {
        if (queuePos + 1 < queue.size()) {
            return queuePos + 1;
        }
        return force ? 0 : -1;
    }

    private Intent stateIntent(String action) {
        Intent intent = new Intent(action).setPackage(getPackageName());
        if (song != null) {
            intent.putExtra("id", song.id)
                    .putExtra("track", song.title)
                    .putExtra("artist", song.artistName)
                    .putExtra("album", song.albumName)
                    .putExtra("albumid", song.albumId)
                    .putExtra("song", song);
        } else {
            intent.putExtra("albumid", -1L);
        }
        return intent.putExtra("playing", isPlaying());
    }

    private void notifyChange(String action) {
        sendBroadcast(stateIntent(action));
    }

    private void sendTrackError() {
        sendBroadcast(stateIntent(TRACK_ERROR).putExtra("trackname", song == null ? "" : song.title));
    }

    synchronized void playAll(long[] ids, int startPos, boolean shuffle) {
        queue.clear();
        for (long id : ids) {
            queue.add(id);
        }
        if (shuffle) {
            Collections.shuffle(queue);
        }
        notifyChange(QUEUE_CHANGED);
        if (!queue.isEmpty()) {
            open(shuffle ? 0 : startPos);
        }
    }

    /** Inserts after the current track, or appends; the player is left as it is. */
    synchronized void enqueue(long[] ids, boolean next) {
        int at = next ? queuePos + 1 : queue.size();
        for (long id : ids) {
            queue.add(at++, id);
        }
        notifyChange(QUEUE_CHANGED);
    }

    synchronized void moveQueueItem(int from, int to) {
        queue.add(to, queue.remove(from));
        if (queuePos == from) {
            queuePos = to;
        } else if (from < queuePos && to >= queuePos) {
            queuePos--;
        } else if (from > queuePos && to <= queuePos) {
            queuePos++;
        }
        notifyChange(QUEUE_CHANGED);
    }

    synchronized void setQueuePosition(int pos) {
        open(pos);
    }

    synchronized void next() {
        if (!queue.isEmpty()) {
            open(nextPosition(true));
        }
    }

    /** Restarts the track when it has played over 3 s, unless forced; else goes one track back. */
    synchronized void previous(boolean force) {
        if (queue.isEmpty()) {
            return;
        }
        if (!force && position() > 3000) {
            seek(0);
        } else {
            open(queuePos > 0 ? queuePos - 1 : queue.size() - 1);
        }
    }

    synchronized void playOrPause() {
        if (isPlaying()) {
            player.pause();
        } else if (prepared) {
            player.start();
        } else if (!queue.isEmpty()) {
            open(Math.max(queuePos, 0));
            return;
        }
        notifyChange(PLAYSTATE_CHANGED);
    }

    synchronized void seek(long ms) {
        if (prepared) {
            player.seekTo((int) ms);
        }
    }

    synchronized long position() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    synchronized boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /** The song that next() plays, or -1 for an empty queue. */
    synchronized long getNextAudioId() {
        return queue.isEmpty() ? -1 : queue.get(nextPosition(true));
    }

    synchronized int getQueuePosition() {
        return queuePos;
    }

    synchronized long[] getQueue() {
        long[] ids = new long[queue.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = queue.get(i);
        }
        return ids;
    }

    synchronized void refresh() {
        notifyChange(REFRESH);
    }

    /** Re-reads the current track from the library, e.g. after its tags were edited. */
    synchronized void reloadSong() {
        if (queuePos >= 0) {
            song = SongListLoader.getSongForId(this, queue.get(queuePos));
        }
        notifyChange(META_CHANGED);
    }
}
