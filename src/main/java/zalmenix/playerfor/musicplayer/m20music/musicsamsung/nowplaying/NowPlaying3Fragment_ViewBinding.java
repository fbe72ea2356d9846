/*
 * Adds NowPlaying3Fragment's blurred art view and horizontal queue list to the base binding. It
 * binds the base first and unbinds the base last, like the other variant.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.a.c_2;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;

public class NowPlaying3Fragment_ViewBinding extends BaseNowplayingFragment_ViewBinding {
  private NowPlaying3Fragment target;

  @UiThread
  public NowPlaying3Fragment_ViewBinding(NowPlaying3Fragment target, View source) {
    super(target, source);
    this.target = target;

    target.mBlurredArt = c_2.b(source, R.id.album_art_blurred, "field 'mBlurredArt'", ImageView.class);
    // target has the subclass type here, so this fills the fragment's own recyclerView, from a
    // different id than the base binding uses.
    target.recyclerView = c_2.b(source, R.id.queue_recyclerview_horizontal, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NowPlaying3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBlurredArt = null;
    target.recyclerView = null;

    // Called last so the base still runs its own double-unbind check and clears the shared fields.
    super.unbind();
  }
}
