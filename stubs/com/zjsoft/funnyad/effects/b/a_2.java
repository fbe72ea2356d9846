// Stand-in for the ad library's particle factory (obfuscated name).
package com.zjsoft.funnyad.effects.b;

import android.content.Context;
import android.graphics.Rect;

public class a_2 {

    public static b_2 a(Context context, com.zjsoft.funnyad.effects.a_2 config, Rect bounds) {
        return new b_2();
    }
}
