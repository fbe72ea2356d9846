/*
 * Compact playback widget provider that logs analytics when it is first enabled and when an
 * instance is removed, and hands rendering to SmallWidgetIntentService. With storage permission,
 * or below Marshmallow, a non-null extras bundle is forwarded to that service under a wake lock;
 * null extras change nothing. Without permission it draws only the bare small layout, whose cover
 * opens MainActivity.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.permission.PermissionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ServiceWakeLocker;

public class SmallWidget extends BaseWidget {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Analytics.logEvent(context, "桌面小插件", "添加", "SmallWidget");
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Analytics.logEvent(context, "桌面小插件", "移除", "SmallWidget");
	}

	@Override
	void updateWidget(Context context, Bundle extras) {
		Log.d("SmallWidget", "update widget" + MusicUtils.bundleToString
				(extras));
		// Below Marshmallow permissions are granted at install, so only the extras check applies
		// in the else branch.
		if (MusicUtils.isMarshmallowOrLater()) {
			if (PermissionUtils.hasPermission(context, Manifest.permission
					.READ_EXTERNAL_STORAGE)) {
				if (extras != null) {
					Intent intent = new Intent(context, SmallWidgetIntentService.class);
					intent.putExtras(extras);
					ServiceWakeLocker.getInstance().startWakefulService(context, intent);
				}
			} else {
				// With the permission missing, no track data is shown; only the cover tap into
				// MainActivity is wired.
				final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				RemoteViews appWidgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_small);
				final Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("Sender", "SmallWidget");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 4 with FLAG_UPDATE_CURRENT matches the cover PendingIntent built in
				// SmallWidgetIntentService, and the flag overwrites the extras of a matching
				// existing PendingIntent.
				appWidgetViews.setOnClickPendingIntent(R.id.imageView_cover,
						PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				appWidgetManager.updateAppWidget(new ComponentName(context, SmallWidget.class), appWidgetViews);
			}
		} else {
			if (extras != null) {
				Intent intent = new Intent(context, SmallWidgetIntentService.class);
				intent.putExtras(extras);
				ServiceWakeLocker.getInstance().startWakefulService(context, intent);
			}
		}
	}
}
