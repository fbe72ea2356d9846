/*
 * Builds its layout in code as a single FrameLayout carrying the fragment container id, so no
 * layout file is needed. It picks the player fragment and adds it only on a fresh start.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying.NowPlaying2Fragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying.NowPlaying3Fragment;

/**
 * The full-screen player: NowPlaying3Fragment (blurred art and a sliding queue) when the style is
 * 3, else NowPlaying2Fragment (controls and the next-song card). The style is the extra
 * EXTRA_STYLE, or else the int preference "now_playing_style".
 */
public class NowPlayingActivity extends BaseActivity {

    public static final String EXTRA_STYLE = "style";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fragment_container);
        setContentView(content);
        // On recreation the fragment manager restores the fragment already in the container, so
        // adding another here would stack a second player. The style is not read again then.
        if (savedInstanceState == null) {
            // Any style but 3 gives NowPlaying2Fragment, including the default 2 when neither
            // extra nor preference is set.
            int style = getIntent().getIntExtra(EXTRA_STYLE,
                    PreferenceManager.getDefaultSharedPreferences(this).getInt("now_playing_style", 2));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    style == 3 ? new NowPlaying3Fragment() : new NowPlaying2Fragment()).commit();
        }
    }
}
