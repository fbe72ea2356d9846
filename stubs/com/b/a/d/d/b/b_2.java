// Stand-in for the image loader's drawable resource type (obfuscated name): a drawn Bitmap.
package com.b.a.d.d.b;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public abstract class b_2 extends BitmapDrawable {

    protected b_2(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
