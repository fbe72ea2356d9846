// Stand-in for the image loader's drawable resource type (obfuscated name).
package com.b.a.d.d.b;

import android.graphics.drawable.Drawable;

public abstract class b_2 extends Drawable {
}
