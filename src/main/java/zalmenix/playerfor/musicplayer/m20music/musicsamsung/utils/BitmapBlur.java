/*
 * Image helpers for backgrounds and widgets. The drawable blur shrinks a bitmap, blurs it in plain
 * Java and tints it; scaleAndCrop and frame draw into new ARGB_8888 bitmaps. The blur works on an
 * int pixel array, running a sliding-window box blur along rows and then columns, three times
 * over. Input bitmaps are never changed, and recycle and isUsable skip bitmaps already recycled.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Blurred backgrounds and the widget cover bitmaps. */
public class BitmapBlur {

    public static Drawable blur(Bitmap bitmap, Context context, int scale) {
        // Defaults: radius 8 and a translucent black overlay.
        return blur(bitmap, context, scale, 8, 0x44000000);
    }

    /** Shrinks the bitmap by scale, blurs it with the radius and darkens it with the ARGB overlay. */
    public static Drawable blur(Bitmap bitmap, Context context, int scale, int radius, int overlay) {
        // Example: 600 x 400 with scale 4 becomes 150 x 100, and max(1, ...) keeps tiny images at
        // least one pixel. scale must be positive, since 0 throws ArithmeticException.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
                Math.max(1, bitmap.getHeight() / scale), true);
        Bitmap blurred = blur(small, radius);
        // createScaledBitmap may return the input itself when the sizes match, so only a real copy
        // is recycled.
        if (small != bitmap) recycle(small);
        // drawColor blends with SRC_OVER, darkening the blurred pixels.
        new Canvas(blurred).drawColor(overlay);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /** A new bitmap: three box-blur passes each way, close to a gaussian blur of the radius. */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        // The ARGB_8888 copy gives the pixel ints the layout the channel arithmetic expects and
        // leaves the input untouched.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Horizontal pass: lines are rows, with pixels 1 apart and rows w apart. The vertical
            // pass swaps these and writes back into pixels.
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    // Averages each line of src (lines of length len, count lines, step between pixels and lines)
    // over a window of 2 * radius + 1 pixels, clamped at the edges.
    private static void boxBlur(int[] src, int[] dst, int len, int count, int radius, int step, int lineStep) {
        // Running channel sums are divided by the window size; for example, radius 8 averages 17
        // pixels.
        int window = 2 * radius + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sums for pixel 0 from positions -radius to radius; clamping repeats the
            // edge pixel.
            for (int i = -radius; i <= radius; i++) {
                int p = src[base + clamp(i, len) * step];
                // Alpha uses >>> so the sign bit does not leak into the sum.
                a += p >>> 24; r += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates, so each pass can lower a channel by up to one.
                dst[base + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Slides the window one step: it adds the pixel entering on the right and
                // subtracts the one leaving on the left.
                int in = src[base + clamp(i + radius + 1, len) * step];
                int outP = src[base + clamp(i - radius, len) * step];
                a += (in >>> 24) - (outP >>> 24);
                r += ((in >> 16) & 0xFF) - ((outP >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((outP >> 8) & 0xFF);
                b += (in & 0xFF) - (outP & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** Scales the bitmap to cover width x height and cuts off what is left over, centred. */
    public static Bitmap scaleAndCrop(Bitmap bitmap, int width, int height) {
        // The larger ratio makes the image cover both sides. Example: 200 x 100 into 100 x 100
        // gives scale 1.0 and a 100 x 100 crop at left 50, top 0.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int cropW = Math.round(width / scale), cropH = Math.round(height / scale);
        int left = (bitmap.getWidth() - cropW) / 2, top = (bitmap.getHeight() - cropH) / 2;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, new Rect(left, top, left + cropW, top + cropH),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public static void recycle(Bitmap bitmap) {
        if (isUsable(bitmap)) bitmap.recycle();
    }

    /** A width x height bitmap: the picture inside a border of the given colour and thickness. */
    public static Bitmap frame(Bitmap bitmap, int width, int height, int border, int color) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        // The picture is stretched into the inner rectangle without keeping its aspect ratio. For
        // example, 100 x 100 with border 5 leaves 90 x 90.
        canvas.drawBitmap(bitmap, null, new Rect(border, border, width - border, height - border),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
