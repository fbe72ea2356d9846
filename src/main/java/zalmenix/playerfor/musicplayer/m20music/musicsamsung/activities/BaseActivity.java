package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import com.afollestad.appthemeengine.e;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.callbacks.PageFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.ToastHelper;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ThemeColors;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Logger;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

/**
 * Host of the pages: keeps the registered PageFragments and calls them on the player's
 * broadcasts, and takes the theme key's colours each time it shows.
 */
public class BaseActivity extends BaseNoThemeActivity {

    private final List<PageFragment> listeners = new ArrayList<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlaybackState.init();
        subscriptions.add(PlaybackState.broadcasts.toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBroadcast, e -> Logger.error("BaseActivity", "Error receiving broadcast", e)));
    }

    /**
     * The status bar takes the dark primary, the toolbar and the tab strip the primary (the image
     * themes 1 to 3 their mini player's colour), also when the user comes back from the chooser.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String key = ThemeUtils.getThemeKey(this);
        com.afollestad.appthemeengine.a_2.b(this, key);
        int primary = e.c(this, key);
        if (primary >= 1 && primary <= 3) primary = getColor(ThemeColors.getPreviewBackground(primary));
        for (int id : new int[]{R.id.main_toolbar, R.id.tabs}) {
            View view = findViewById(id);
            if (view != null) view.setBackgroundColor(primary);
        }
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        listeners.clear();
        super.onDestroy();
    }

    public void addMusicStateListener(PageFragment listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMusicStateListener(PageFragment listener) {
        listeners.remove(listener);
    }

    private void onBroadcast(Intent intent) {
        String action = intent.getAction();
        if (MusicService.META_CHANGED.equals(action)) {
            for (PageFragment listener : new ArrayList<>(listeners)) listener.onMetaChanged();
        } else if (MusicService.PLAYSTATE_CHANGED.equals(action)) {
            for (PageFragment listener : new ArrayList<>(listeners)) listener.onPlayStateChanged();
        } else if (MusicService.REFRESH.equals(action)) {
            refresh();
        } else if (MusicService.PLAYLIST_CHANGED.equals(action)) {
            onPlaylistChanged();
        } else if (MusicService.TRACK_ERROR.equals(action)) {
            ToastHelper.make(this, getString(R.string.error_playing_track, intent.getStringExtra("trackname")), false, 0).show();
        }
    }

    /** The queue is readable once the service is bound (QueueFragment waits for this). */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        for (PageFragment listener : new ArrayList<>(listeners)) listener.onQueueChanged();
    }

    @Override
    public void refresh() {
        for (PageFragment listener : new ArrayList<>(listeners)) listener.reload();
    }

    @Override
    public void onPlaylistChanged() {
        for (PageFragment listener : new ArrayList<>(listeners)) listener.onPlaylistChanged();
    }
}
