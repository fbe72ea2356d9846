// Stand-in for the image loader's target (obfuscated name): receives the loaded resource, or
// the failure with the drawable to show instead.
package com.b.a.h.b;

import android.graphics.drawable.Drawable;

import com.b.a.h.a.c_2;

public interface k<Z> {
    void a(Z resource, c_2<? super Z> animation);

    void a(Exception e, Drawable errorDrawable);
}
