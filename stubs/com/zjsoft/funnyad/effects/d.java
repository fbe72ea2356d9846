// Stand-in for the ad library's particle effect animator (obfuscated name). The no-ads
// stand-ins never start it, so it keeps none of its arguments.
package com.zjsoft.funnyad.effects;

import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Rect;

public class d extends ValueAnimator {

    public d(com.zjsoft.funnyad.effects.a.a_2 source, Rect bounds, Paint paint) {
    }
}
