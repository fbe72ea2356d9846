/*
 * Static widget whose every update builds the icon layout and makes a tap on its cover image open
 * MainActivity, reusing an existing instance through SINGLE_TOP and CLEAR_TOP.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;

public class IconWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context
				.getPackageName(), R.layout.widget_icon);
		Intent intent = new Intent(context, MainActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent
				.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.imageView_cover, pendingIntent);
		// Updating by ComponentName pushes the same views to all placed instances, not only to the
		// ids passed in.
		appWidgetManager.updateAppWidget(new ComponentName(context, IconWidget
				.class), views);
	}
}
