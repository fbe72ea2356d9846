// Stand-in for the ad library's particle source (obfuscated name): makes the particles for a
// drawing area.
package com.zjsoft.funnyad.effects.a;

import android.graphics.Rect;

import com.zjsoft.funnyad.effects.b.b_2;

public interface a_2 {
    b_2[] a(Rect rect);
}
