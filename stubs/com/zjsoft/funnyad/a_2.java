// Stand-in for the ad library's full-screen "funny" ad (obfuscated name). It never shows an
// ad: it asks its config for the primary and fallback ads, and their listeners are told that
// loading failed.
package com.zjsoft.funnyad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import com.zjsoft.baseadlib.a.d;

public class a_2 {
    private boolean destroyed;

    public a_2(Activity activity, a_3 config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            d primary = config.b();
            if (primary != null) primary.fail(activity);
            d fallback = config.a();
            if (fallback != null) fallback.fail(activity);
        });
    }

    /** Sets the close listener; with no ad shown it is never called. */
    public void a(c_2 listener) {
    }

    /** Attaches to a container; there is no ad view to add. */
    public void a(FrameLayout container) {
    }

    /** Shows a loaded ad view; none ever loads. */
    public void a(View adView) {
    }

    public void b(Activity activity) {
        destroyed = true;
    }

    /** The ad's config: fallback ads, primary ads, duration in ms, particle effects. */
    public interface a_3 {
        d a();

        d b();

        int c();

        List<com.zjsoft.funnyad.effects.d> d();
    }

    /** Close listener: closed, clicked. */
    public interface c_2 {
        void a();

        void b();
    }
}
