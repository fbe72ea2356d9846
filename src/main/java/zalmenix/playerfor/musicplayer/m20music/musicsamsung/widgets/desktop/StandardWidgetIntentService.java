/*
 * Renders the standard widget from a playback-state bundle on the IntentService worker thread.
 * Besides the prev, next and play/pause service intents and the cover tap into MainActivity, it
 * wires a favourite-toggle broadcast carrying a copy of the whole bundle and a play-queue
 * activity. It then shows favourite state, title, artist with album, and the big play or pause
 * icon. The views are pushed to every StandardWidget instance once without the cover, and again
 * after the album art is loaded, blurred and framed in red. The sender's wake lock is released on
 * each exit.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.b.a.g_2;
import com.zjsoft.funnyad.effects.DensityUtils;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.FavouriteUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.receiver.ToggleFavouriteReceiver;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.BitmapBlur;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ServiceWakeLocker;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.WidgetImageSetter;

public class StandardWidgetIntentService extends IntentService {

	public StandardWidgetIntentService() {
		this("StandardWidgetIntentService");
	}

	public StandardWidgetIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Early exits still release the wake lock StandardWidget acquired through
		// ServiceWakeLocker.
		if (intent == null) {
			ServiceWakeLocker.getInstance().release(this);
			return;
		}
		if (intent.getExtras() == null) {
			ServiceWakeLocker.getInstance().release(this);
			return;
		}
		Bundle extras = intent.getExtras();
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance
				(this);
		try {
			RemoteViews mAppWidgetViews = new RemoteViews(getPackageName(),
					R.layout.widget_standard);

			// Link to the MainActivity
			Intent actionIntent = new Intent(this, MainActivity.class);

			actionIntent.putExtra("Sender", "StandardWidget");
			actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_UPDATE_CURRENT overwrites the extras of a matching existing PendingIntent, so
			// the Sender value is replaced.
			PendingIntent actionPendingIntent = PendingIntent.getActivity(this, 4, actionIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mAppWidgetViews.setOnClickPendingIntent(R
					.id.imageView_cover, actionPendingIntent);

			actionIntent = new Intent(this, ToggleFavouriteReceiver.class)
					.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.action.toggle_favourite");
			// The clone carries the current track's bundle to the receiver, including the id the
			// favourite icon below is read from; FLAG_UPDATE_CURRENT on the next call makes each
			// update replace the previous track's extras instead of keeping the first ones.
			actionIntent.putExtras((Bundle) extras.clone());
			actionPendingIntent = PendingIntent.getBroadcast(this, 5, actionIntent, PendingIntent
					.FLAG_UPDATE_CURRENT);
			mAppWidgetViews.setOnClickPendingIntent(R.id.image_favourite, actionPendingIntent);

			// Next track
			actionIntent = new Intent(this, MusicService.class)
					.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.next");
			actionIntent.putExtra("Sender", "StandardWidget");
			// Flags 0 returns an existing matching PendingIntent unchanged; together with 4, 5 and
			// 6, request codes 1 to 3 give each tap target in this layout its own code.
			actionPendingIntent = PendingIntent.getService(this, 1, actionIntent, 0);
			mAppWidgetViews.setOnClickPendingIntent(R.id.image_next,
					actionPendingIntent);

			// Previous track
			actionIntent = new Intent(this, MusicService.class)
					.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.previous.force");
			actionIntent.putExtra("Sender", "StandardWidget");
			actionPendingIntent = PendingIntent.getService(this, 2, actionIntent, 0);
			mAppWidgetViews.setOnClickPendingIntent(R.id.image_prev,
					actionPendingIntent);

			// Play and pause
			actionIntent = new Intent(this, MusicService.class)
					.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.togglepause");
			actionIntent.putExtra("Sender", "StandardWidget");
			actionPendingIntent = PendingIntent.getService(this, 3, actionIntent, 0);
			mAppWidgetViews.setOnClickPendingIntent(R.id.image_playpause,
					actionPendingIntent);

			// The play-queue intent comes from ActionUtils and is wrapped as an activity
			// PendingIntent with request code 6.
			actionIntent = ActionUtils.createPlayQueueIntent(this);
			actionIntent.putExtra("Sender", "StandardWidget");
			actionPendingIntent = PendingIntent.getActivity(this, 6, actionIntent, 0);
			mAppWidgetViews.setOnClickPendingIntent(R.id.image_playqueue,
					actionPendingIntent);

			// These three calls touch different view ids (favourite and queue, title and subtitle,
			// play/pause with prev and next), so their order does not change the result.
			setupAppWidgetControllButtons(this, mAppWidgetViews, extras);
			setupAppWidgetContent(extras, mAppWidgetViews);
			setupAppWidgetState(extras, mAppWidgetViews);
			// This first push is made without the cover; SetAlbumTask then runs inline and pushes
			// the same views with it. A missing albumid key reads as 0, not -1, so loading is
			// still tried.
			appWidgetManager.updateAppWidget(new ComponentName(this,
					StandardWidget.class), mAppWidgetViews);
			// Set a large cover for the widget
			new SetAlbumTask(extras.getLong("albumid"),
					mAppWidgetViews).execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Release comes only after the inline cover work, so the lock covers the whole image
		// pipeline.
		ServiceWakeLocker.getInstance().release(this);
	}

	private void setupAppWidgetControllButtons(Context context, RemoteViews mAppWidgetViews,
	                                           Bundle extras) {
		// A missing id key reads as 0 from the Bundle and is passed to FavouriteUtils as is.
		if (FavouriteUtils.isFavourite(context, extras.getLong("id"))) {
			WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_favourite,
					R.drawable.icon_favourite_added_vector);
		} else {
			WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_favourite,
					R.drawable.icon_favourite_vector);
		}
		WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_playqueue,
				R.drawable.icon_play_queue_vector);
		mAppWidgetViews.setViewVisibility(R.id.image_favourite, View.VISIBLE);
		mAppWidgetViews.setViewVisibility(R.id.image_playqueue, View.VISIBLE);

	}

	private void setupAppWidgetContent(Bundle extras, RemoteViews
			mAppWidgetViews) {
		// Format title string
		String track = extras.getString("track");
		// Subtitle rule, traced: artist "A" with album "B" gives "A - B"; an empty or missing
		// album gives "A"; a missing artist leaves the subtitle as the layout sets it, and the
		// album is then not shown at all.
		if (track != null) {
			mAppWidgetViews.setTextViewText(R.id.textView_title, track);
		}
		String artistName = extras.getString("artist");
		if (artistName != null) {
			String albumName = extras.getString("album");
			if (!TextUtils.isEmpty(albumName)) {
				artistName = artistName + " - " + albumName;
			}
			mAppWidgetViews.setTextViewText(R.id.textView_subtitle, artistName);
		}
	}

	private void setupAppWidgetState(Bundle extras, RemoteViews
			mAppWidgetViews) {
		// Set correct drawable for pause state
		boolean mIsPlaying = extras.getBoolean("playing");
		// A missing playing key reads as false and shows the play icon; this widget uses the big
		// icon variants.
		if (mIsPlaying) {
			WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_playpause, R
					.drawable.icon_pause_big_vector);
		} else {
			WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_playpause, R
					.drawable.icon_play_big_vector);
		}
		// Prev and next icons and visibility are reapplied because each update starts from a fresh
		// RemoteViews built from the layout.
		WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_prev, R.drawable
				.icon_pre_vector);
		WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_next, R.drawable
				.icon_next_vector);

		// Make sure the controls are visible
		mAppWidgetViews.setViewVisibility(R.id.image_prev, View.VISIBLE);
		mAppWidgetViews.setViewVisibility(R.id.image_next, View.VISIBLE);
		mAppWidgetViews.setViewVisibility(R.id.image_playpause, View.VISIBLE);
	}

	// Loads the album cover, blurs and frames it, and shows it on the widget.
	private class SetAlbumTask implements Runnable {
		/**
		 * The same RemoteViews already pushed once; the cover is added to it and the whole set is
		 * pushed again.
		 */
		private final RemoteViews mViews;
		/**
		 * An id of -1 skips the load and goes straight to the default background.
		 */
		private final long mAlbumId;

		public SetAlbumTask(long albumId, RemoteViews views) {
			mAlbumId = albumId;
			mViews = views;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			if (mAlbumId != -1) {
				try {
					// The load targets 300 by 132 dp; any exception leaves bitmap null and leads
					// to the big widget background.
					bitmap = g_2.b(StandardWidgetIntentService.this).a(MusicUtils.getAlbumArtUri(mAlbumId)).j()
							.c(DensityUtils.dpToPx(StandardWidgetIntentService.this, 300.0F), DensityUtils
									.dpToPx(StandardWidgetIntentService.this, 132.0F)).get();
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				}
				// Crops to 300x132 dp, blurs with the value 10, then frames with a 4 dp border in
				// R.color.red; each intermediate is recycled once the next bitmap exists.
				if (BitmapBlur.isUsable(bitmap)) {
					Bitmap scaleBitmap = BitmapBlur.scaleAndCrop(bitmap, DensityUtils
							.dpToPx(StandardWidgetIntentService.this, 300.0F), DensityUtils.dpToPx(StandardWidgetIntentService
							.this, 132.0F));
					Bitmap blurBitmap = BitmapBlur.blur(scaleBitmap, 10);
					BitmapBlur.recycle(scaleBitmap);
					bitmap = BitmapBlur.frame(blurBitmap, DensityUtils
							.dpToPx(StandardWidgetIntentService.this, 300.0F), DensityUtils.dpToPx
							(StandardWidgetIntentService.this, 132.0F), DensityUtils.dpToPx
							(StandardWidgetIntentService
									.this, 4.0F), getResources().getColor(R.color.red));
					BitmapBlur.recycle(blurBitmap);
				}
			}
			// The framed result, or a failed load, is checked once more before use; unusable
			// results fall back to widget_big_bg.
			if (BitmapBlur.isUsable(bitmap)) {
				mViews.setImageViewBitmap(R.id.imageView_cover, bitmap);
			} else {
				mViews.setImageViewResource(R.id.imageView_cover, R.drawable.widget_big_bg);
			}
			// Pushes to all StandardWidget instances by ComponentName, replacing the first push
			// that had no cover.
			AppWidgetManager manager = AppWidgetManager.getInstance(StandardWidgetIntentService
					.this);
			manager.updateAppWidget(new ComponentName(StandardWidgetIntentService.this,
					StandardWidget.class), mViews);
		}

		/**
		 * Runs the task on the calling thread, so onHandleIntent does not return until the cover
		 * push is done.
		 */
		public void execute() {
			run();
		}
	}
}
