// Stand-in for the ad library's ad request list (obfuscated name): the ad entries to try and
// the listener that hears how loading went. No ad ever loads here, so the listener only
// ever hears "failed".
package com.zjsoft.baseadlib.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class d extends ArrayList<c_2> {
    private final Object listener;

    public d(com.zjsoft.baseadlib.a.b.a_2 listener) {
        this.listener = listener;
    }

    public d(com.zjsoft.baseadlib.a.b.d listener) {
        this.listener = listener;
    }

    /** Tells the listener on the main thread that no ad loaded. */
    public void fail(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            b_2 error = new b_2("No ad: ads are not part of this build");
            if (listener instanceof com.zjsoft.baseadlib.a.b.a_2) {
                ((com.zjsoft.baseadlib.a.b.a_2) listener).a(context, error);
            } else if (listener instanceof com.zjsoft.baseadlib.a.b.d) {
                ((com.zjsoft.baseadlib.a.b.d) listener).a(context, error);
            }
        });
    }
}
