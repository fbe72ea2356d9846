/*
 * Routes broadcasts reaching the music widget providers into each subclass's updateWidget hook.
 * Broadcasts whose action starts with this app's package prefix redraw the widget from the intent
 * extras, but only when at least one instance of the concrete subclass is placed. Any other
 * broadcast first calls updateWidget with null extras and then goes to the standard
 * AppWidgetProvider dispatch, which calls onUpdate. onUpdate draws nothing itself; it only asks
 * playback to refresh, either through the connected PlaybackController or by starting
 * MusicService.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.permission.PermissionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

public abstract class BaseWidget extends AppWidgetProvider {

	/**
	 * Subclasses render from these extras, which are null when the call comes from a broadcast
	 * without this app's action prefix.
	 */
	abstract void updateWidget(Context context, Bundle extras);

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.d("Widget", "On enable widget:" + BaseWidget.this.getClass()
				.getName());
		// When connected, refreshPlayer runs off the main thread; otherwise the service is
		// started, but on Marshmallow and later only once storage read permission is granted.
		if (PlaybackController.isConnected()) {
			Log.d("Widget", "Refresh music player");
			AsyncRunner.subscribeInBackground(PlaybackController::refreshPlayer);
		} else {
			if (MusicUtils.isMarshmallowOrLater()) {
				if (PermissionUtils.hasPermission(context, Manifest.permission
						.READ_EXTERNAL_STORAGE)) {
					startRefreshService(context);
				}
			} else {
				startRefreshService(context);
			}

		}
	}

	private void startRefreshService(Context context) {
		Intent serviceIntent = new Intent(context, MusicService.class);
		serviceIntent
				.setAction("zalmenix.playerfor.musicplayer.m20music.musicsamsung.refresh");
		context.startService(serviceIntent);
	}

	private void updateWidgetSafely(Context context, AppWidgetManager
			appWidgetManager, int[] modifiedAppWidgetIds, Bundle extras) {
		try {
			updateWidget(context, extras);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		Log.d("Widget", "receive intent:" + intent.getAction());
		final String action = intent.getAction();

		// Actions of this app update the widgets directly; everything else goes through the default handling.
		if (action != null && action.startsWith("zalmenix.playerfor.musicplayer.m20music.musicsamsung.")) {
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Ids are looked up for the concrete subclass, so each provider counts only its own
			// placed instances.
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
			if (appWidgetIds != null && !(appWidgetIds.length == 0)) {
				updateWidgetSafely(context, appWidgetManager, appWidgetIds, intent.getExtras());
			}
		} else {
			// The null-extras update runs before super, so it happens ahead of the default
			// onUpdate, onEnabled or onDeleted dispatch.
			updateWidget(context, null);
			super.onReceive(context, intent);
		}
	}

}
