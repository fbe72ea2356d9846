/*
 * Subclass of BaseFunnyAd whose constructor sets activity and calls initAd. It supplies no primary
 * ads. Its fallback comes from AdLoader.loadBannerAds, with a callback that passes a loaded view
 * to funnyAd.a(view), destroys the ad on error and logs an event from c(context).
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;

public class HomeFunnyAd extends BaseFunnyAd {

    public HomeFunnyAd(Activity activity) {
        this.activity = activity;
        initAd();
    }

    @Override
    protected com.zjsoft.baseadlib.a.d getPrimaryAds() {
        // Null means no primary list is supplied through b().
        return null;
    }

    @Override
    protected com.zjsoft.baseadlib.a.d getFallbackAds() {
        com.zjsoft.baseadlib.a.d input = new com.zjsoft.baseadlib.a.d(new com.zjsoft.baseadlib.a.b.d() {
            @Override
            public void a(Context context, View view) {
                if (view != null) {
                    funnyAd.a(view);
                }
            }

            @Override
            public void a(Context context, com.zjsoft.baseadlib.a.b_2 error) {
                Log.e("", error.toString());
                // An error tears the whole ad down, so isDismissed becomes true.
                destroy();
            }

            @Override
            public void c(Context context) {
                Analytics.logEvent(context, "", "", "");
            }
        });

        return AdLoader.loadBannerAds(activity, input);
    }
}
