package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;

/**
 * Binds the music service for as long as the activity lives, and offers the hooks that the
 * player's broadcasts lead to. It applies no theme (the lock screen draws over the keyguard).
 */
public class BaseNoThemeActivity extends AppCompatActivity implements ServiceConnection {

    private PlaybackController.ServiceToken serviceToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceToken = PlaybackController.bindToService(this, this);
    }

    @Override
    protected void onDestroy() {
        PlaybackController.unbindFromService(serviceToken);
        serviceToken = null;
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /** The current track or the play state changed. */
    public void updateNowPlaying() {
    }

    /** The library changed. */
    public void refresh() {
    }

    public void onPlaylistChanged() {
    }

    /** Messages of the activity's own handler. */
    public void handleMessage(Message msg) {
    }
}
