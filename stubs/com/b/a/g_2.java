// Stand-in for the image loader's entry point (Glide 3 API under obfuscated names). It loads the
// image of a content or file Uri, an http(s) url or a drawable resource id on its own threads,
// keeps decoded Bitmaps in a memory cache and hands results to the main thread.
package com.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class g_2 {
    private static g_2 instance;

    final Context context;
    final Handler main = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    /** The latest request of each ImageView (main thread only); older ones are dropped. */
    final Map<ImageView, Object> views = new WeakHashMap<>();
    private final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private g_2(Context context) {
        this.context = context;
    }

    /** The loader of the application of the context. */
    public static synchronized g_2 a(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) instance = new g_2(application);
        return instance;
    }

    /** Requests are made through the same loader. */
    public static g_2 b(Context context) {
        return a(context);
    }

    public RequestBuilder<Uri, com.b.a.d.d.b.b_2> a(Uri uri) {
        return new RequestBuilder<>(this, uri);
    }

    public RequestBuilder<String, com.b.a.d.d.b.b_2> a(String url) {
        return new RequestBuilder<>(this, url);
    }

    public RequestBuilder<Integer, com.b.a.d.d.b.b_2> a(Integer resId) {
        return new RequestBuilder<>(this, resId);
    }

    /** Clears the memory cache. */
    public void i() {
        memory.evictAll();
    }

    /** Clears the disk cache; none is kept, so there is nothing to clear. */
    public void j() {
    }

    Bitmap cached(String key) {
        Bitmap bitmap = memory.get(key);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    void cache(String key, Bitmap bitmap) {
        memory.put(key, bitmap);
    }

    /** Decodes the model's image, sampled down to about width x height. */
    Bitmap decode(Object model, int width, int height) throws IOException {
        if (model == null) throw new FileNotFoundException("No image to load");
        if (model instanceof Integer) {
            Drawable drawable = context.getResources().getDrawable((Integer) model, context.getTheme());
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        }
        byte[] data = read(model);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) sample *= 2;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) throw new IOException("Cannot decode the image of " + model);
        return bitmap;
    }

    private byte[] read(Object model) throws IOException {
        Uri uri = model instanceof Uri ? (Uri) model : Uri.parse(model.toString());
        InputStream in;
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            URLConnection connection = new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            in = connection.getInputStream();
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new FileNotFoundException("Cannot open " + uri);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = stream.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
