// Stand-in for the ad library's banner ad (obfuscated name). It never shows an ad: the request
// list's listener is told that loading failed.
package com.zjsoft.baseadlib.a.a;

import android.app.Activity;

import com.zjsoft.baseadlib.a.d;

public class a_2 {

    public a_2(Activity activity, d requests) {
        if (requests != null) requests.fail(activity);
    }

    /** Destroys the ad; there is none to release. */
    public void a(Activity activity) {
    }
}
