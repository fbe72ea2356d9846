// Stand-in for the image loader's bitmap drawable (obfuscated name): the drawable every
// non-bitmap request delivers, drawing the decoded Bitmap.
package com.b.a.d.d.a;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.b.a.d.d.b.b_2;

public class j extends b_2 {
    private final BitmapDrawable drawable;

    public j(Resources resources, Bitmap bitmap) {
        drawable = new BitmapDrawable(resources, bitmap);
    }

    /** The Bitmap. */
    public Bitmap b() {
        return drawable.getBitmap();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }
}
