// Stand-in for the image loader's bitmap drawable (obfuscated name): the drawable every
// non-bitmap request delivers, drawing the decoded Bitmap.
package com.b.a.d.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.b.a.d.d.b.b_2;

public class j extends b_2 {

    public j(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    /** The Bitmap. */
    public Bitmap b() {
        return getBitmap();
    }
}
