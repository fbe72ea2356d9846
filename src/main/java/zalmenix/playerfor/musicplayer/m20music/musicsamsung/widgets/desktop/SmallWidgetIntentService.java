/*
 * Turns a playback-state bundle into the small widget's RemoteViews on the IntentService worker
 * thread. It wires the prev, next, play/pause and cover taps, fills in title and artist, picks the
 * play or pause icon, and pushes the views to every SmallWidget instance. It then loads, blurs and
 * frames the album cover into the same RemoteViews object and pushes it a second time, so text and
 * buttons appear before the slower image work finishes. The wake lock taken by SmallWidget is
 * released at the end of each path.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.b.a.g_2;
import com.zjsoft.funnyad.effects.DensityUtils;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.BitmapBlur;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ServiceWakeLocker;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.WidgetImageSetter;

public class SmallWidgetIntentService extends IntentService {

	public SmallWidgetIntentService() {
		this("SmallWidgetIntentService");
	}

	public SmallWidgetIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Early exits still release the wake lock the sender acquired through ServiceWakeLocker.
		if (intent == null) {
			ServiceWakeLocker.getInstance().release(this);
			return;
		}
		if (intent.getExtras() == null){
			ServiceWakeLocker.getInstance().release(this);
			return;
		}
		Bundle extras = intent.getExtras();
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance
				(this);
		try {
			RemoteViews mAppWidgetViews = new RemoteViews(getPackageName(),
					R.layout.widget_small);
			// Buttons, text and state are all set on the views before the first updateAppWidget
			// call, which sends them as one snapshot.
			setupAppWidgetControllButtons(mAppWidgetViews);
			setupAppWidgetContent(extras, mAppWidgetViews);
			setupAppWidgetState(extras, mAppWidgetViews);
			// This first push shows everything except the cover; SetAlbumTask then runs inline on
			// this thread and pushes the same views again with it. A missing albumid key reads as
			// 0 from the Bundle, not -1, so a load is still attempted.
			appWidgetManager.updateAppWidget(new ComponentName(this,
					SmallWidget.class), mAppWidgetViews);
			// Set a large cover for the widget
			new SetAlbumTask(extras.getLong("albumid"), mAppWidgetViews)
					.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after success or after a caught exception, and only once the cover push has also
		// finished.
		ServiceWakeLocker.getInstance().release(this);
	}

	private void setupAppWidgetControllButtons(RemoteViews mAppWidgetViews) {
		// Previous track
		Intent actionIntent;
		PendingIntent actionPendingIntent;

		actionIntent = new Intent(this, MusicService.class)
				.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.previous.force");
		actionIntent.putExtra("Sender", "SmallWidget");
		// Flags 0 returns an existing matching PendingIntent unchanged; the three service intents
		// differ by action and use request codes 1 to 3.
		actionPendingIntent = PendingIntent.getService(this, 2, actionIntent, 0);
		mAppWidgetViews.setOnClickPendingIntent(R.id.image_prev,
				actionPendingIntent);

		// Next track
		actionIntent = new Intent(this, MusicService.class)
				.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.next");
		actionIntent.putExtra("Sender", "SmallWidget");
		actionPendingIntent = PendingIntent.getService(this, 1, actionIntent, 0);
		mAppWidgetViews.setOnClickPendingIntent(R.id.image_next,
				actionPendingIntent);

		// Play and pause
		actionIntent = new Intent(this, MusicService.class)
				.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.togglepause");
		actionIntent.putExtra("Sender", "SmallWidget");
		actionPendingIntent = PendingIntent.getService(this, 3, actionIntent, 0);
		mAppWidgetViews.setOnClickPendingIntent(R.id.image_playpause,
				actionPendingIntent);

		// Link to the MainActivity
		actionIntent = new Intent(this, MainActivity.class);
		actionIntent.putExtra("Sender", "SmallWidget");
		actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, so the
		// Sender value is replaced.
		actionPendingIntent = PendingIntent.getActivity(this, 4, actionIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mAppWidgetViews.setOnClickPendingIntent(R.id.imageView_cover,
				actionPendingIntent);

	}

	private void setupAppWidgetContent(Bundle extras, RemoteViews
			mAppWidgetViews) {
		// Format title string
		String track = extras.getString("track");
		// A null title or artist leaves that view with the layout's own text for this update.
		if (track != null) {
			mAppWidgetViews.setTextViewText(R.id.textView_title, track);
		}
		String artistName = extras.getString("artist");
		if (artistName != null) {
			mAppWidgetViews.setTextViewText(R.id.textView_subtitle, artistName);
		}
	}

	private void setupAppWidgetState(Bundle extras, RemoteViews
			mAppWidgetViews) {
		// Set correct drawable for pause state
		boolean isPlaying = extras.getBoolean("playing");
		// A missing playing key reads as false, so the play icon is shown.
		if (isPlaying) {
			WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_playpause, R
					.drawable.icon_pause_vector);
		} else {
			WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_playpause, R
					.drawable.icon_play_vector);
		}
		// Prev and next icons and visibility are set again on each update, because each update
		// starts from a fresh RemoteViews built from the layout.
		WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_prev, R.drawable
				.icon_pre_vector);
		WidgetImageSetter.setImage(this, mAppWidgetViews, R.id.image_next, R.drawable
				.icon_next_vector);

		// Make sure the controls are visible
		mAppWidgetViews.setViewVisibility(R.id.image_prev, View.VISIBLE);
		mAppWidgetViews.setViewVisibility(R.id.image_next, View.VISIBLE);
		mAppWidgetViews.setViewVisibility(R.id.image_playpause, View.VISIBLE);
	}

	/**
	 * Loads the album cover, blurs and frames it, and shows it on the widget.
	 */
	private class SetAlbumTask implements Runnable {
		/**
		 * The same RemoteViews already pushed once by onHandleIntent; the cover is added to it and
		 * the whole set is pushed again.
		 */
		private final RemoteViews mViews;
		/**
		 * An id of -1 skips loading and shows the default background.
		 */
		private final long mAlbumId;

		public SetAlbumTask(long albumId, RemoteViews views) {
			mAlbumId = albumId;
			mViews = views;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			// Any exception from the 140 by 100 dp load leaves bitmap null, which ends in the
			// default background.
			if (mAlbumId != -1) {
				try {
					bitmap = g_2.b(SmallWidgetIntentService.this).a(MusicUtils.getAlbumArtUri(mAlbumId)).j()
							.c(DensityUtils.dpToPx(SmallWidgetIntentService.this, 140.0F), DensityUtils
									.dpToPx(SmallWidgetIntentService.this, 100.0F)).get();
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = null;
				}
				// Crops to 140x100 dp, blurs with the value 10, then adds a 4 dp black frame; each
				// intermediate bitmap is recycled as soon as the next one exists, and only the
				// framed result is kept.
				if (BitmapBlur.isUsable(bitmap)) {
					Bitmap scaleBitmap = BitmapBlur.scaleAndCrop(bitmap, DensityUtils
							.dpToPx(SmallWidgetIntentService.this, 140.0F), DensityUtils.dpToPx(SmallWidgetIntentService
							.this, 100.0F));
					Bitmap blurBitmap = BitmapBlur.blur(scaleBitmap, 10);
					BitmapBlur.recycle(scaleBitmap);
					bitmap = BitmapBlur.frame(blurBitmap, DensityUtils
							.dpToPx(SmallWidgetIntentService.this, 140.0F), DensityUtils.dpToPx
							(SmallWidgetIntentService.this, 100.0F), DensityUtils.dpToPx(SmallWidgetIntentService
							.this, 4.0F), getResources().getColor(android.R.color.black));
					BitmapBlur.recycle(blurBitmap);
				}
			}
			// Checked again because the frame result, or a failed load, may be unusable; the
			// fallback is the small widget background drawable.
			if (BitmapBlur.isUsable(bitmap)) {
				mViews.setImageViewBitmap(R.id.imageView_cover, bitmap);
			} else {
				mViews.setImageViewResource(R.id.imageView_cover, R.drawable.widget_small_bg);
			}
			finish();
		}

		/**
		 * Runs the task inline on the calling thread rather than scheduling it, so onHandleIntent
		 * waits for the cover before releasing the wake lock.
		 */
		public void execute() {
			run();
		}

		private void finish() {
			// Pushes to all SmallWidget instances by ComponentName, replacing the first push that
			// had no cover.
			AppWidgetManager manager = AppWidgetManager.getInstance(SmallWidgetIntentService.this);
			manager.updateAppWidget(new ComponentName(SmallWidgetIntentService.this, SmallWidget.class), mViews);
		}
	}
}
