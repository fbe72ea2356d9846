package zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.a.c_2;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.CircleImageView;

/**
 * The super constructor binds the shared views first, then this adds the next-song views.
 */
public class NowPlaying2Fragment_ViewBinding extends BaseNowplayingFragment_ViewBinding {
  private NowPlaying2Fragment target;

  @UiThread
  public NowPlaying2Fragment_ViewBinding(NowPlaying2Fragment target, View source) {
    super(target, source);

    this.target = target;

    target.nextView = c_2.b(source, R.id.nextView, "field 'nextView'", ViewGroup.class);
    target.nextSong = c_2.b(source, R.id.title_next, "field 'nextSong'", TextView.class);
    target.nextArt = c_2.b(source, R.id.album_art_next, "field 'nextArt'", CircleImageView.class);
  }

  /**
   * Clears its own fields and then calls super.unbind() for the shared ones. A second call throws
   * before any field changes.
   */
  @Override
  public void unbind() {
    NowPlaying2Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextView = null;
    target.nextSong = null;
    target.nextArt = null;

    super.unbind();
  }
}
