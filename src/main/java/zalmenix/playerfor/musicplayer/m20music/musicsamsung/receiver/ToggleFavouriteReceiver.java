/*
 * Handles one broadcast per tap. It reads the song id, flips that song's favourite state, and
 * sends PLAYLIST_CHANGED again within the app.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.MusicService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.FavouriteUtils;

/**
 * The standard widget's favourite button: toggles the favourite state of the song it shows
 * ("id"), then announces the playlist change with the widget's extras so that the widget redraws.
 */
public class ToggleFavouriteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra("id", -1);
        // -1 is the default for a missing extra, so such intents do nothing.
        if (id == -1) {
            return;
        }
        FavouriteUtils.toggleFavourite(context, id);
        // setPackage limits delivery to this app, and all incoming extras, the id included, are
        // copied onto the new intent.
        context.sendBroadcast(new Intent(MusicService.PLAYLIST_CHANGED)
                .setPackage(context.getPackageName())
                .putExtras(intent));
    }
}
