// Stand-in for the image loader's simple target (obfuscated name): subclasses take the resource;
// a failure does nothing unless they override it.
package com.b.a.h.b;

import android.graphics.drawable.Drawable;

public abstract class h<Z> implements k<Z> {

    @Override
    public void a(Exception e, Drawable errorDrawable) {
    }
}
