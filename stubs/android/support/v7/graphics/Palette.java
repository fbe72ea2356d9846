// Stand-in for the support library's Palette: counts the colours of a bitmap in coarse buckets,
// off the main thread, and offers the most common vivid colour (may be null) and the most common
// colour.
package android.support.v7.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Palette {

    private final Swatch vibrant;
    private final Swatch dominant;

    Palette(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int step = Math.max(1, (int) Math.sqrt(width * (double) height / 10000));
        // bucket (4 bits per channel) -> {pixel count, red sum, green sum, blue sum}
        Map<Integer, long[]> buckets = new HashMap<>();
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) < 128) continue;
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                // The buckets are fixed at 4 bits a channel, while the support Palette uses
                // median-cut quantisation to at most 16 colours by default.
                long[] sum = buckets.computeIfAbsent((r >> 4) << 8 | (g >> 4) << 4 | b >> 4, k -> new long[4]);
                sum[0]++;
                sum[1] += r;
                sum[2] += g;
                sum[3] += b;
            }
        }
        long[] most = null, mostVivid = null;
        for (long[] sum : buckets.values()) {
            if (most == null || sum[0] > most[0]) most = sum;
            // The vivid bucket is chosen by pixel count alone, while the support Palette also
            // scores how close saturation and lightness come to a target.
            if (isVivid(sum) && (mostVivid == null || sum[0] > mostVivid[0])) mostVivid = sum;
        }
        dominant = most == null ? null : new Swatch(average(most));
        vibrant = mostVivid == null ? null : new Swatch(average(mostVivid));
    }

    private static int average(long[] sum) {
        return Color.rgb((int) (sum[1] / sum[0]), (int) (sum[2] / sum[0]), (int) (sum[3] / sum[0]));
    }

    /** HSL saturation at least 0.35 and lightness between 0.3 and 0.7. */
    private static boolean isVivid(long[] sum) {
        int c = average(sum);
        int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
        int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
        float lightness = (max + min) / 510f;
        float saturation = max == min ? 0 : (max - min) / (255f - Math.abs(max + min - 255));
        return saturation >= 0.35f && lightness >= 0.3f && lightness <= 0.7f;
    }

    /** The vivid swatch, or null. */
    public Swatch getVibrantSwatch() {
        return vibrant;
    }

    /** The dominant swatch, or null for a fully transparent bitmap. */
    public Swatch getDominantSwatch() {
        return dominant;
    }

    /** A colour of the bitmap. */
    public static class Swatch {
        private final int rgb;

        Swatch(int rgb) {
            this.rgb = rgb;
        }

        public int getRgb() {
            return rgb;
        }
    }

    /** Listener called on the main thread with the generated palette. */
    public interface PaletteAsyncListener {
        void onGenerated(Palette palette);
    }

    public static class Builder {
        private final Bitmap bitmap;

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** Works off the main thread, answers on it. */
        public void generate(PaletteAsyncListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                Palette palette = new Palette(bitmap);
                main.post(() -> listener.onGenerated(palette));
            }).start();
        }
    }
}
