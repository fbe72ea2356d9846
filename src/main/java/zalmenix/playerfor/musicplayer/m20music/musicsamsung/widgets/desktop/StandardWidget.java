/*
 * Larger playback widget provider with the same shape as SmallWidget. It logs analytics on first
 * enable and on removal, and hands rendering to StandardWidgetIntentService under a wake lock when
 * storage permission is granted or the platform is below Marshmallow. Extras are logged at error
 * level before forwarding, and null extras skip the update. Without permission it draws only the
 * bare standard layout, whose cover opens MainActivity.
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

public class StandardWidget extends BaseWidget {

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Analytics.logEvent(context, "桌面小插件", "添加", "StandardWidget");
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Analytics.logEvent(context, "桌面小插件", "移除", "StandardWidget");
	}

	@Override
	void updateWidget(Context context, Bundle extras) {
		// Only Marshmallow and later need the runtime permission check; older versions go straight
		// to the extras check.
		if (MusicUtils.isMarshmallowOrLater()) {
			if (PermissionUtils.hasPermission(context, Manifest.permission
					.READ_EXTERNAL_STORAGE)) {
				if (extras != null) {
					Log.e("StandardWidget", MusicUtils.bundleToString(extras));
					Intent intent = new Intent(context, StandardWidgetIntentService.class);
					intent.putExtras(extras);
					ServiceWakeLocker.getInstance().startWakefulService(context, intent);
				}
			} else {
				// Without permission no track data is shown; the layout is pushed with only its
				// cover tap wired.
				final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance
						(context);
				RemoteViews appWidgetViews = new RemoteViews(context
						.getPackageName(), R.layout.widget_standard);
				// Link to the MainActivity
				final Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("Sender", "StandardWidget");
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 4 with FLAG_UPDATE_CURRENT is the same pair used for the cover in
				// StandardWidgetIntentService, and the flag overwrites the extras of a matching
				// existing PendingIntent.
				appWidgetViews.setOnClickPendingIntent(R.id.imageView_cover,
						PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT));
				appWidgetManager.updateAppWidget(new ComponentName(context,
						StandardWidget.class), appWidgetViews);
			}
		} else {
			// Same forwarding as the permitted branch above; a call without extras does nothing.
			if (extras != null) {
				Log.e("StandardWidget", MusicUtils.bundleToString(extras));
				Intent intent = new Intent(context, StandardWidgetIntentService.class);
				intent.putExtras(extras);
				ServiceWakeLocker.getInstance().startWakefulService(context, intent);
			}
		}
	}

}
