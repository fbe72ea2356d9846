// Stand-in for the ad library's banner ad listener (obfuscated name): loaded, failed, clicked.
package com.zjsoft.baseadlib.a.b;

import android.content.Context;
import android.view.View;

import com.zjsoft.baseadlib.a.b_2;

public interface a_2 {
    void a(Context context, View adView);

    void a(Context context, b_2 error);

    void c(Context context);
}
