/*
 * Keeps one shown ad view and one waiting ad view for the album area, each paired with the object
 * that produced it. preloadAd creates the first producer, and refreshAd creates a follow-up at
 * most once every 30 s. showAd attaches the current view to a container and swaps in the waiting
 * one once the shown one has been up longer than 30 s. Each view, when its callback delivers it,
 * gets a blurred copy of its cover image as background before PlaybackState.bannerAdLoaded
 * receives ALBUM_BANNER. All state lives in one process-wide instance until release clears it.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.BitmapBlur;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;

/**
 * 专辑banner广告，带封面模糊背景。
 * 实现预加载和延时刷新功能。
 * 如果当前广告展示超过30s，并且预加载广告已ready，则展示预加载广告。
 */
public class AlbumBannerAd {

    /**
     * Producer of shownView; refreshAd requires it, and while it is set preloadAd does nothing.
     */
    private com.zjsoft.baseadlib.a.a.c_2 coverAd;
    /**
     * Producer of the waiting view; it becomes coverAd when showAd swaps.
     */
    private com.zjsoft.baseadlib.a.a.c_2 nextAd;
    /**
     * Time of the last preloadAd or refreshAd load, used by the 30 s refresh throttle.
     */
    private long lastLoadTime;

    /**
     * View on display or ready to be shown; set by the first producer's callback or by a swap in
     * showAd.
     */
    private View shownView;
    /**
     * Follow-up view waiting for showAd; while it is non-null, refreshAd does nothing.
     */
    private View preloadedView;
    /**
     * Starts at 0, so the first 30 s check in showAd always passes.
     */
    private long lastShowTime;
    /**
     * Makes sure lastShowTime is stamped only on the first successful show, so repeated showAd
     * calls do not keep pushing the swap back.
     */
    private boolean hasShown;

    private static AlbumBannerAd instance;
    /**
     * Computed once per instance in getInstance and read by adjustCoverHeight.
     */
    private static int bannerHeight;

    public static synchronized AlbumBannerAd getInstance() {
        if (instance == null) {
            instance = new AlbumBannerAd();
            Context context = AppContextHolder.getInstance().getContext();
            //根据屏幕宽度计算banner高度
            int bannerWidth = (com.zjsoft.funnyad.effects.b_2.a(context) - com.zjsoft.funnyad.effects.b_2.a(context, 15.0F)) / 2;
            // Example: if b_2.a(context) gives 1080 and the 15F and 70F calls give 45 and 210, the
            // width is (1080 - 45) / 2 = 517 with integer division, and the height is 517 + 210 =
            // 727. This runs only when the instance is created, so getting a new value needs
            // release followed by getInstance.
            bannerHeight = bannerWidth + com.zjsoft.funnyad.effects.b_2.a(context, 70.0F);
        }
        return instance;
    }

    /**
     * 加载广告。
     */
    public synchronized void preloadAd(Activity activity) {
        // Once coverAd exists, further calls do nothing until release. clearViews alone keeps
        // coverAd, so after it new views arrive only through refreshAd.
        if (coverAd != null || activity == null) {
            return;
        }

        com.zjsoft.baseadlib.a.d input = new com.zjsoft.baseadlib.a.d(new com.zjsoft.baseadlib.a.b.d() {

            @Override
            public void a(Context context, View view) {
                if (view != null) {
                    shownView = view;
                    // The blur targets the view just received, not whatever the field holds later.
                    loadCoverBlur(context, shownView);
                }
            }

            @Override
            public void a(Context context, com.zjsoft.baseadlib.a.b_2 error) {
            }

            @Override
            public void c(Context context) {
            }
        });
        // input and its callback first pass through AdLoader.loadPopupAds, which filters and
        // reorders its entries in place from the config string, before the producer is built.
        coverAd = new com.zjsoft.baseadlib.a.a.c_2(activity, AdLoader.loadPopupAds(activity, input));
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 刷新广告。距上次加载不足30s不刷新；已有预加载好的广告也不刷新
     */
    public synchronized void refreshAd(Activity activity) {
        // Requires preloadAd to have set coverAd, and no follow-up view already waiting.
        if (activity == null || coverAd == null || preloadedView != null) {
            return;
        }

        long current = System.currentTimeMillis();
        // Throttle example: with the last load at t = 0, a call at 20 s returns here and one at 31
        // s goes on.
        if (current - lastLoadTime < 30 * 1000L) {
            return;
        }

        com.zjsoft.baseadlib.a.d input = new com.zjsoft.baseadlib.a.d(new com.zjsoft.baseadlib.a.b.d() {

            @Override
            public void a(Context context, View view) {
                if (view != null) {
                    preloadedView = view;
                    loadCoverBlur(context, preloadedView);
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
        // a(activity), the same call release makes, before its reference is replaced.
        if (nextAd != null) nextAd.a(activity);
        nextAd = new com.zjsoft.baseadlib.a.a.c_2(activity, AdLoader.loadPopupAds(activity, input));
        // Resetting the clock here makes the next refresh wait another 30 s, even if this load
        // never delivers a view.
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 展示广告，广告展示后不会自动刷新广告
     */
    public boolean showAd(Activity activity, ViewGroup adContainer) {
        try {
            if (shownView != null) {
                // Detaches shownView so it can be added to adContainer again; this empties its
                // whole old parent, not just this view.
                ViewGroup viewGroup = (ViewGroup) shownView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
            }

            // 超过30s换下一个广告
            if (System.currentTimeMillis() - lastShowTime > 30 * 1000L) {
                // A swap happens only when a follow-up is ready. With the view shown at t = 0 and
                // a follow-up waiting, a call at 25 s keeps the old view and one at 35 s swaps.
                if (preloadedView != null) {
                    if (coverAd != null) {
                        // The retiring producer gets a(activity) before the follow-up takes its
                        // place.
                        coverAd.a(activity);
                        coverAd = null;
                    }

                    coverAd = nextAd;
                    nextAd = null;

                    shownView = preloadedView;
                    preloadedView = null;

                    // Restarts the 30 s window from the moment of the swap.
                    lastShowTime = System.currentTimeMillis();
                }
            }

            if (shownView != null) {
                if (!hasShown) {
                    lastShowTime = System.currentTimeMillis();
                }

                hasShown = true;

                adContainer.removeAllViews();
                ImageView markIv = (ImageView) shownView.findViewById(R.id.ad_mark);
                // 渲染广告标签
                com.afollestad.appthemeengine.c.b_2.a(markIv, MusicUtils.getTintColor(shownView.getContext()));

                adContainer.addView(shownView);
                // 调整banner高度
                adjustCoverHeight();
                // Returns true only when a view was added; it returns false when no view has
                // arrived yet or any step threw.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private Disposable coverSubscription;

    /**
     * The shownView parameter shadows the field, so the blur targets whichever view the caller
     * passes, shownView or preloadedView. BitmapBlur.blur runs on the computation scheduler with
     * the arguments 2, 25 and 0x44000000, and its result is applied on the main thread. Listeners
     * receive ALBUM_BANNER whether or not the blur succeeded; on failure the view simply has no
     * blurred background.
     */
    public Disposable loadCoverBlur(Context context, View shownView) {
        if (shownView == null) {
            return null;
        }

        ImageView coverIv = (ImageView) shownView.findViewById(R.id.ad_cover_imageview);
        Disposable subscription = Single.fromCallable(() -> {
            return BitmapBlur.blur(getCoverBitmap(coverIv), context,
                    2, 25, 0x44000000);
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(drawable -> {
            if (shownView != null) {
                //写入背景
                shownView.findViewById(R.id.ad_native_layout).setBackground(drawable);
                PlaybackState.bannerAdLoaded.onNext(BannerType.ALBUM_BANNER);
            }
        }, throwable -> {
            throwable.printStackTrace();
            PlaybackState.bannerAdLoaded.onNext(BannerType.ALBUM_BANNER);
        });
        return subscription;
    }

    /**
     * Returns null when the cover has no drawable or it is not a BitmapDrawable, and that null
     * goes straight to BitmapBlur.blur.
     */
    private Bitmap getCoverBitmap(ImageView coverIv) {
        Drawable drawable = coverIv.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    // 延时30ms后固定外层banner高度，并限制封面图片的最大高度
    private void adjustCoverHeight() {
        // Called only from showAd, after shownView has been checked to be non-null.
        ImageView coverIv = (ImageView) shownView.findViewById(R.id.ad_cover_imageview);
        coverSubscription = com.d.a.b.b_2.b(coverIv)
                .delay(30L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                    // 调整外层banner高度
                    ViewGroup group = (ViewGroup) coverIv.getParent();
                    ViewGroup.LayoutParams params = group.getLayoutParams();
                    // The cover's parent group is fixed to bannerHeight.
                    params.height = bannerHeight;
                    group.setLayoutParams(params);

                    // 调整内层cover高度
                    int maxHeight = bannerHeight - com.zjsoft.funnyad.effects.b_2.a(coverIv.getContext(), 110.0F);
                    // Example: a bannerHeight of 727 and a 110F result of 330 give a maxHeight of
                    // 397; a cover 500 tall is cut to 397, and one 350 tall is left alone. The
                    // cast requires coverIv to sit in a RelativeLayout.
                    if (coverIv.getHeight() > maxHeight) {
                        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) coverIv.getLayoutParams();
                        params1.height = maxHeight;
                        coverIv.setLayoutParams(params1);
                    }

                    // Disposing after the first event makes the adjustment run once per showAd
                    // call.
                    coverSubscription.dispose();
                }, throwable -> {
                    throwable.printStackTrace();
                    coverSubscription.dispose();
                });
    }

    /**
     * A waiting preloadedView does not count; only a view that showAd can display now does.
     */
    public boolean hasAd() {
        return shownView != null;
    }

    /**
     * Drops both views but keeps both producers, so the next preloadAd returns early.
     */
    public void clearViews() {
        if (shownView != null) {
            ViewGroup viewGroup = (ViewGroup) shownView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            shownView = null;
        }

        if (preloadedView != null) {
            ViewGroup viewGroup = (ViewGroup) preloadedView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViews();
            }
            preloadedView = null;
        }
    }

    public void release(Activity activity) {
        clearViews();
        if (coverAd != null) {
            coverAd.a(activity);
            coverAd = null;
        }

        if (nextAd != null) {
            nextAd.a(activity);
            nextAd = null;
        }

        // Dropping the singleton makes the next getInstance build a fresh object and recompute
        // bannerHeight.
        instance = null;
    }

}
