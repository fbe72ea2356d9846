/*
 * Base for ads built on com.zjsoft.funnyad.a_2. initAd creates that instance once and gives it a
 * callback that asks the subclass for fallback and primary ads, returns durationMs and supplies
 * one looping particle effect. Subclasses must set activity before calling initAd. attachTo then
 * hands a container to a(adContainer) and restyles the effects view and close button found in it.
 * A listener or destroy releases the instance with b(activity) and nulls the field, which is what
 * isDismissed reports.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.LogUtils;

public abstract class BaseFunnyAd {

    protected Activity activity;
    protected ImageView closeButton;
    /**
     * Handed to the library through c(); subclasses may change it before calling initAd.
     */
    protected int durationMs = 60000;
    protected com.zjsoft.funnyad.a_2 funnyAd;

    public void initAd() {
        // Creates at most one instance; a second call, or a missing activity, does nothing.
        if (funnyAd != null || activity == null) {
            return;
        }

        funnyAd = new com.zjsoft.funnyad.a_2(activity, new com.zjsoft.funnyad.a_2.a_3() {

            @Override
            public com.zjsoft.baseadlib.a.d a() {
                return getFallbackAds();
            }

            @Override
            public com.zjsoft.baseadlib.a.d b() {
                return getPrimaryAds();
            }

            @Override
            public int c() {
                return durationMs;
            }

            @Override
            public List<com.zjsoft.funnyad.effects.d> d() {
                List<com.zjsoft.funnyad.effects.d> result = new ArrayList<>();

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The effect bounds run from the origin to b_2.a(activity) wide and
                // b_2.b(activity) high.
                Rect bounds = new Rect(0, 0, com.zjsoft.funnyad.effects.b_2.a(activity),
                        com.zjsoft.funnyad.effects.b_2.b(activity));
                ParticleConfig effectProvider = new ParticleConfig(activity);
                ParticleEffectProvider particleEffectProvider = new ParticleEffectProvider(activity, effectProvider);
                com.zjsoft.funnyad.effects.d effect = new com.zjsoft.funnyad.effects.d(particleEffectProvider, bounds, paint);
                // INFINITE with RESTART replays the effect from the start for as long as it
                // exists.
                effect.setRepeatCount(ValueAnimator.INFINITE);
                effect.setRepeatMode(ValueAnimator.RESTART);
                result.add(effect);

                return result;
            }
        });
        funnyAd.a(new com.zjsoft.funnyad.a_2.c_2() {
            @Override
            public void a() {
                // The null check stops a second b(activity) when destroy or the other callback got
                // there first.
                if (funnyAd != null) {
                    funnyAd.b(activity);
                    funnyAd = null;
                }
            }

            @Override
            public void b() {
                // Only this listener path logs an event before releasing.
                Analytics.logEvent(activity, "", "", "");
                if (funnyAd != null) {
                    funnyAd.b(activity);
                    funnyAd = null;
                }
            }
        });
    }

    public void destroy() {
        // The event is logged even when the ad is already gone; only the release step is guarded.
        Analytics.logEvent(activity, "", "", "");
        if (funnyAd != null) {
            funnyAd.b(activity);
            LogUtils.log("");
            funnyAd = null;
        }
    }

    public boolean isDismissed() {
        return funnyAd == null;
    }

    public void attachTo(FrameLayout adContainer) {
        // Does nothing once dismissed or before initAd.
        if (funnyAd != null) {
            funnyAd.a(adContainer);
            View effectsView = adContainer.findViewById(R.id.effects_view);
            // 0x7f000000 is black at roughly half opacity in ARGB.
            if (effectsView != null) {
                //设置特效view的背景色
                effectsView.setBackgroundColor(0x7f000000);
            }

            // Kept in the field so that subclasses can reach the restyled button.
            closeButton = (ImageView) adContainer.findViewById(R.id.close_button);
            if (closeButton != null) {
                //自定义广告关闭按钮
                closeButton.setImageResource(R.drawable.custome_ad_close);
            }
        }
    }

    protected abstract com.zjsoft.baseadlib.a.d getPrimaryAds();

    protected abstract com.zjsoft.baseadlib.a.d getFallbackAds();
}
