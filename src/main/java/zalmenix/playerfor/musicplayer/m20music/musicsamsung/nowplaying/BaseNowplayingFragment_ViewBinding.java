/*
 * Binds the base now-playing fragment's view fields to views found under a root view, and clears
 * them again on unbind. The constructor fills every field from its layout id in one pass, and
 * unbind nulls the same fields. Each subclass binding shown calls this constructor first and this
 * unbind last, after clearing its own fields, so one binding object covers the whole fragment
 * hierarchy.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying;

import android.support.annotation.CallSuper;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.c_2;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.timely.TimelyView;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.CircularSeekBar;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.PlayPauseButton;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class BaseNowplayingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private BaseNowplayingFragment target;

  /**
   * Every lookup searches only under source, so the fields come from that one view tree.
   */
  public BaseNowplayingFragment_ViewBinding(BaseNowplayingFragment target, View source) {
    this.target = target;

    target.albumart = c_2.a(source, R.id.album_art, "field 'albumart'", ImageView.class);
    target.shuffle = c_2.a(source, R.id.shuffle, "field 'shuffle'", ImageView.class);
    target.favourite = c_2.a(source, R.id.favourite, "field 'favourite'", ImageView.class);
    target.previous = c_2.b(source, R.id.previous, "field 'previous'", MaterialIconView.class);
    target.next = c_2.b(source, R.id.next, "field 'next'", MaterialIconView.class);
    target.mPlayPause = c_2.a(source, R.id.playpause, "field 'mPlayPause'", PlayPauseButton.class);
    target.playPauseFloating = c_2.a(source, R.id.playpausefloating, "field 'playPauseFloating'", FloatingActionButton.class);
    // Plain findViewById, so this field is null when the layout has no view with that id, and it
    // bypasses the c_2 helpers used for the other fields.
    target.playPauseWrapper = source.findViewById(R.id.playpausewrapper);
    target.songtitle = c_2.b(source, R.id.song_title, "field 'songtitle'", TextView.class);
    target.songalbum = c_2.a(source, R.id.song_album, "field 'songalbum'", TextView.class);
    target.songartist = c_2.b(source, R.id.song_artist, "field 'songartist'", TextView.class);
    target.songduration = c_2.a(source, R.id.song_duration, "field 'songduration'", TextView.class);
    target.elapsedtime = c_2.a(source, R.id.song_elapsed_time, "field 'elapsedtime'", TextView.class);
    target.mProgress = c_2.a(source, R.id.song_progress, "field 'mProgress'", SeekBar.class);
    target.mCircularProgress = c_2.a(source, R.id.song_progress_circular, "field 'mCircularProgress'", CircularSeekBar.class);
    // This fills the base class's recyclerView field. A subclass declaring its own field of that
    // name must bind it separately.
    target.recyclerView = c_2.a(source, R.id.queue_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.timelyView11 = c_2.a(source, R.id.timelyView11, "field 'timelyView11'", TimelyView.class);
    target.timelyView12 = c_2.a(source, R.id.timelyView12, "field 'timelyView12'", TimelyView.class);
    target.timelyView13 = c_2.a(source, R.id.timelyView13, "field 'timelyView13'", TimelyView.class);
    target.timelyView14 = c_2.a(source, R.id.timelyView14, "field 'timelyView14'", TimelyView.class);
    target.timelyView15 = c_2.a(source, R.id.timelyView15, "field 'timelyView15'", TimelyView.class);
    target.hourColon = c_2.a(source, R.id.hour_colon, "field 'hourColon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseNowplayingFragment target = this.target;
    // A second call throws instead of silently nulling again, because the first call cleared
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the detached view tree be collected while the fragment
    // object stays alive.
    target.albumart = null;
    target.shuffle = null;
    target.favourite = null;
    target.previous = null;
    target.next = null;
    target.mPlayPause = null;
    target.playPauseFloating = null;
    target.playPauseWrapper = null;
    target.songtitle = null;
    target.songalbum = null;
    target.songartist = null;
    target.songduration = null;
    target.elapsedtime = null;
    target.mProgress = null;
    target.mCircularProgress = null;
    target.recyclerView = null;
    target.timelyView11 = null;
    target.timelyView12 = null;
    target.timelyView13 = null;
    target.timelyView14 = null;
    target.timelyView15 = null;
    target.hourColon = null;
  }
}
