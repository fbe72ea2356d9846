// Stand-in for the ad library's native/card ad listener (obfuscated name): loaded, failed, clicked.
package com.zjsoft.baseadlib.a.b;

import android.content.Context;
import android.view.View;

import com.zjsoft.baseadlib.a.b_2;

public interface d {
    void a(Context context, View adView);

    void a(Context context, b_2 error);

    void c(Context context);
}
