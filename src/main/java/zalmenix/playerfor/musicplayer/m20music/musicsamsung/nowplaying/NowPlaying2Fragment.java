/*
 * Now-playing screen variant that adds a tappable card showing the song queued after the current
 * one. onCreateView sets up the shared now-playing views, tints the progress bar white, wires the
 * card's click to skip ahead, then loads the card. loadQueue and onResume reload it.
 * lastNextSongId is the shared state: loadNextSong drops any result equal to it, so reloads only
 * redraw the card when the next song changes. Playback-controller calls run on RxJava's single
 * scheduler, and their results are applied on the main thread.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Collections;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.CircleImageView;

/**
 * Fragment to play current track
 */

public class NowPlaying2Fragment extends BaseNowplayingFragment {

  @BindView(R.id.nextView) ViewGroup nextView;
  @BindView(R.id.title_next) TextView nextSong;
  @BindView(R.id.album_art_next) CircleImageView nextArt;

  /**
   * Id currently shown on the card; -1 means no song has been shown.
   */
  private long lastNextSongId = -1;

  @Override
  int getLayoutId() {
    return R.layout.fragment_playing2;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    setupNowPlaying();
    setupAlbumArt(view.findViewById(R.id.album_art));
    // MULTIPLY with opaque white keeps the bar's own colours, while SRC_ATOP paints the thumb
    // solid white.
    mProgress.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY));
    mProgress.getThumb().setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP));
    // The repeat mode is read off the main thread, and the skip is issued only once that result
    // arrives. isAdded stops taps that reach a detached fragment.
    nextView.setOnClickListener(v -> {
      if (isAdded()) {
        disposables.add(
            Single.fromCallable(PlaybackController::getRepeatMode)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                  // skipping is pointless while the current song repeats
                  if (result != PlaybackController.RepeatMode.LOOP_ONE) {
                    disposables.add(
                        Completable.fromAction(PlaybackController::next)
                            .subscribeOn(Schedulers.single())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onSongSkipped, error -> error.printStackTrace())
                    );
                  }
                }, error -> error.printStackTrace()));
      }
    });

    // Also called from onResume. The id check above keeps the second call from redoing work when
    // the next song has not changed. A new view has shown no next song yet.
    lastNextSongId = -1;
    loadNextSong();
    return view;
  }

  @Override
  public void clearRootBackground() {
    // On top of the base clearing, this removes the background of the first child of the
    // activity's content frame. It needs the fragment attached and that child to be a ViewGroup,
    // or the cast throws.
    super.clearRootBackground();
    ((ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0)).setBackground(null);
  }

  @Override
  protected void removeListeners() {
    super.removeListeners();
    // Runs after the base removal so the card's click lambda, which captures this fragment, is
    // released too.
    nextView.setOnClickListener(null);
  }

  @SuppressWarnings("unchecked")
  private void loadNextSong() {
    // A detached fragment skips the lookup entirely.
    if (isAdded()) {
      disposables.add(Single.fromCallable(PlaybackController::getNextAudioId)
          .filter(id -> id != lastNextSongId)
          .map(id -> {
            // This blocks the single-scheduler thread. If no song matches, the empty default list
            // makes get(0) throw, and the handler below only prints it. lastNextSongId stays
            // unchanged, so the next call tries again.
            List<Song> songs = SongRepository.getInstance()
                .getSongs(song -> song.id == id)
                .blockingFirst(Collections.emptyList());
            return songs.get(0);
          })
          .subscribeOn(Schedulers.single())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(song -> {
            lastNextSongId = song.id;
            nextSong.setText(song.title);

            // The default icon is given to the loading chain in both places a drawable is passed,
            // beside the URI built from the song's albumId, and the chain ends at nextArt.
            Drawable emptyAlbumArt = android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_default_transparent_song_icon);
            com.b.a.g_2.b(getActivity().getApplicationContext())
                .a(MusicUtils.getAlbumArtUri(song.albumId))
                .a(emptyAlbumArt)
                .b(emptyAlbumArt)
                .d()
                .a(nextArt);
          }, error -> error.printStackTrace()));
    }
  }

  /**
   * The next-song card is this screen's view of the queue: the base calls this on every song and
   * queue change, so the card follows a skip.
   */
  @Override
  public void loadQueue() {
    loadNextSong();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Picks up a next-song change made while the fragment was paused.
    loadNextSong();
  }
}
