/*
 * Now-playing screen variant with a blurred copy of the album art and a horizontal strip of queued
 * songs. onBlurredArtReady starts a BlurArtTask that blurs the bitmap off the main thread and sets
 * the result on mBlurredArt. blurTask tracks the task in flight so a newer bitmap or onPause can
 * cancel it. loadQueue diffs fresh queue songs against the adapter's list, applies the change,
 * then scrolls the strip toward the current position.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.nowplaying;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.SlidingQueueAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing.QueueDiffCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.BitmapBlur;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

/**
 * Fragment that contains blurred album artwork and horizontal queue
 */

public class NowPlaying3Fragment extends BaseNowplayingFragment {

  @BindView(R.id.album_art_blurred) ImageView mBlurredArt;
  /**
   * This declaration hides the base class's recyclerView. Code in this class reaches the
   * horizontal list, while the base's field is bound separately from queue_recyclerview.
   */
  @BindView(R.id.queue_recyclerview_horizontal) RecyclerView recyclerView;
  /**
   * The blur task in flight, or null. It is only cancelled and compared by identity here.
   */
  private AsyncTask blurTask = null;
  SlidingQueueAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    setupNowPlaying();
    // Passes the blurred view where the other variant passes the album_art view.
    setupAlbumArt(mBlurredArt);
    setupQueueAdapter();
    return view;
  }

  @Override
  int getLayoutId() {
    return R.layout.fragment_playing3;
  }

  @Override
  public void clearRootBackground() {
    super.clearRootBackground();
    ((ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0)).setBackground(null);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Drops any blur still running; a later onBlurredArtReady starts a new one.
    MusicUtils.cancelTask(blurTask);
    blurTask = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    loadQueue();
  }

  @Override
  @SuppressWarnings("ConstantConditions")
  public void loadQueue() {
    disposables.add(
        getQueueSongs()
            .filter(songs -> songs.size() > 0)
            .map(songs -> {
              // Compares the new list with what the adapter holds now, which starts as the empty
              // list from setupQueueAdapter.
              DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                  new QueueDiffCallback(songs, adapter.getSongs())
              );
              return Pair.create(songs, result);
            })
            .subscribe(result -> {
              // The list is swapped in before the updates are dispatched, so the adapter's
              // contents already match the new data when the notifications arrive.
              adapter.setSongs(result.first);
              result.second.dispatchUpdatesTo(adapter);
              scrollQueueToCurrent();
            }, error -> error.printStackTrace()));
  }

  /**
   * Scrolls only when the current position is past 3, and then to three items earlier. Position 10
   * scrolls to 7, and positions 0 to 3 leave the strip where it is.
   */
  private void scrollQueueToCurrent() {
    disposables.add(
        Single.fromCallable(PlaybackController::getQueuePosition)
            .filter(position -> position > 3)
            .subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(position -> recyclerView.scrollToPosition(position - 3), e -> e.printStackTrace())
    );
  }

  @Override
  public void onBlurredArtReady(Bitmap bitmap) {
    MusicUtils.cancelTask(blurTask);
    // executeOnExecutor returns the task itself, which is the reference showBlurredArt compares
    // against blurTask.
    blurTask = new BlurArtTask().executeOnExecutor(MusicUtils.BACKGROUND_EXECUTOR, bitmap);
  }

  private void setupQueueAdapter() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    // The host activity must be an AppCompatActivity, or the cast throws.
    adapter = new SlidingQueueAdapter((AppCompatActivity) getActivity(), new ArrayList<>());
    recyclerView.setAdapter(adapter);
  }

  private class BlurArtTask extends AsyncTask<Bitmap, Void, Drawable> {

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Drawable doInBackground(Bitmap... params) {
      return blurInBackground(params);
    }

    @Override
    protected void onPostExecute(Drawable blurDrawable) {
      showBlurredArt(blurDrawable);
    }

    protected Drawable blurInBackground(Bitmap... params) {
      Drawable blurredDrawable = null;
      // A null activity, or any exception from the blur, yields a null drawable that
      // showBlurredArt ignores.
      FragmentActivity activity = getActivity();
      if (activity != null) {
        try {
          blurredDrawable = BitmapBlur.blur(params[0], activity, 2, 25, 0x44000000);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return blurredDrawable;
    }

    protected void showBlurredArt(Drawable blurDrawable) {
      if (getActivity() != null && blurDrawable != null) {
        mBlurredArt.setImageDrawable(blurDrawable);
      }
      // Clears the field only if no newer task has replaced this one, so an older task finishing
      // cannot wipe out a later one.
      if (blurTask == this) blurTask = null;
    }
  }
}
