/*
 * Uses the same shown-and-waiting scheme as the album banner, with a_2 producers fed by
 * AdLoader.loadPlayerAds. preloadAd creates the first producer, and refreshAd creates a follow-up
 * at most once every 30 s. showAd swaps in the follow-up once the current view has been up for
 * more than 30 s. Unlike the album version, each callback stores its view and emits HOME_BANNER on
 * PlaybackState.bannerAdLoaded straight away, with no background work and no height adjustment.
 * All state lives in one process-wide instance until release.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

/**
 * 首页banner广告
 * <p>
 * 实现预加载和延时刷新功能。
 * 如果当前广告展示超过30s，并且预加载广告已ready，则展示预加载广告。
 */
public class HomeBannerAd {

    /**
     * Producer of bannerView; while it is set, preloadAd returns early.
     */
    private com.zjsoft.baseadlib.a.a.a_2 bannerAd;
    private com.zjsoft.baseadlib.a.a.a_2 nextBannerAd;
    /**
     * Time of the last load, used by the refresh throttle.
     */
    private long lastLoadTime;

    private View bannerView;
    private View nextBannerView;
    /**
     * Starts at 0, so the first age check in showAd always passes.
     */
    private long lastShowTime;
    /**
     * Stops repeated shows of the same view from resetting lastShowTime.
     */
    private boolean hasShown;

    private static HomeBannerAd instance;

    public static synchronized HomeBannerAd getInstance() {
        if (instance == null) {
            instance = new HomeBannerAd();
        }
        return instance;
    }

    /**
     * 加载广告。
     */
    public synchronized void preloadAd(Activity activity) {
        if (bannerAd != null || activity == null) {
            return;
        }

        com.zjsoft.baseadlib.a.d input = new com.zjsoft.baseadlib.a.d(new com.zjsoft.baseadlib.a.b.a_2() {

            @Override
            public void a(Context context, View view) {
                if (view != null) {
                    bannerView = view;
                    // Listeners hear about the view as soon as it arrives, before showAd has
                    // attached it anywhere.
                    PlaybackState.bannerAdLoaded.onNext(BannerType.HOME_BANNER);
                }
            }

            @Override
            public void a(Context context, com.zjsoft.baseadlib.a.b_2 error) {
            }

            @Override
            public void c(Context context) {
            }
        });
        bannerAd = new com.zjsoft.baseadlib.a.a.a_2(activity, AdLoader.loadPlayerAds(activity, input));
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 刷新广告。距上次加载不足30s不刷新；已有预加载好的广告也不刷新
     */
    public synchronized void refreshAd(Activity activity) {
        // Nothing happens before preloadAd has set bannerAd, or while a follow-up view is waiting.
        if (activity == null || bannerAd == null || nextBannerView != null) {
            return;
        }

        long current = System.currentTimeMillis();
        // Example: with the last load at t = 0, calls at 10 s return here and a call at 30.5 s
        // loads.
        if (current - lastLoadTime < 30 * 1000L) {
            return;
        }

        com.zjsoft.baseadlib.a.d input = new com.zjsoft.baseadlib.a.d(new com.zjsoft.baseadlib.a.b.a_2() {

            @Override
            public void a(Context context, View view) {
                if (view != null) {
                    nextBannerView = view;
                    PlaybackState.bannerAdLoaded.onNext(BannerType.HOME_BANNER);
                }
            }

            @Override
            public void a(Context context, com.zjsoft.baseadlib.a.b_2 error) {
            }

            @Override
            public void c(Context context) {
            }
        });
        // Reaching this point means no follow-up view arrived, so the pending producer gets
        // a(activity) before it is replaced.
        if (nextBannerAd != null) nextBannerAd.a(activity);
        nextBannerAd = new com.zjsoft.baseadlib.a.a.a_2(activity, AdLoader.loadPlayerAds(activity, input));
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 展示广告，广告展示后不会自动刷新广告
     */
    public boolean showAd(Activity activity, ViewGroup adContainer) {
        try {
            if (bannerView != null) {
                // Pulling the view out of its old parent lets it be added to adContainer below;
                // every other child of that parent is removed with it.
                ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
            }

            // 超过30s换下一个广告
            if (System.currentTimeMillis() - lastShowTime > 30 * 1000L) {
                // Without a ready follow-up, the old view stays no matter how long it has been up.
                if (nextBannerView != null) {
                    if (bannerAd != null) {
                        // The retiring producer gets a(activity), as it would in release.
                        bannerAd.a(activity);
                        bannerAd = null;
                    }

                    bannerAd = nextBannerAd;
                    nextBannerAd = null;

                    bannerView = nextBannerView;
                    nextBannerView = null;

                    lastShowTime = System.currentTimeMillis();
                }
            }

            if (bannerView != null) {
                if (!hasShown) {
                    // Only the first show starts the 30 s window; after that, only a swap restarts
                    // it.
                    lastShowTime = System.currentTimeMillis();
                }

                hasShown = true;

                adContainer.removeAllViews();
                // The ad_sign view is tinted with MusicUtils.getTintColor before the banner is
                // added.
                ImageView markIv = (ImageView) bannerView.findViewById(R.id.ad_sign);
                // 渲染广告标签
                com.afollestad.appthemeengine.c.b_2.a(markIv, MusicUtils.getTintColor(bannerView.getContext()));
                adContainer.addView(bannerView);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when no view has arrived yet, or when a step above threw.
        return false;
    }

    public boolean hasAd() {
        // True only for a view that can be displayed now, not for a waiting one.
        return bannerView != null;
    }

    /**
     * Drops both views but keeps both producers, so preloadAd does nothing afterwards.
     */
    public void clearViews() {
        if (bannerView != null) {
            ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            bannerView = null;
        }

        if (nextBannerView != null) {
            ViewGroup viewGroup = (ViewGroup) nextBannerView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            nextBannerView = null;
        }
    }

    public void release(Activity activity) {
        clearViews();
        if (bannerAd != null) {
            bannerAd.a(activity);
            bannerAd = null;
        }

        if (nextBannerAd != null) {
            nextBannerAd.a(activity);
            nextBannerAd = null;
        }

        // The next getInstance starts from a blank object.
        instance = null;
    }

}
