// Stand-in for the image loader's request builders (Glide 3 API under obfuscated names; the
// code never names this type). R is the delivered resource: a com.b.a.d.d.a.j drawable, or a
// Bitmap after j(). The placeholder shows while loading; on failure the error drawable shows,
// or the placeholder when there is none.
package com.b.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import com.b.a.d.d.a.j;
import com.b.a.h.a.c_2;
import com.b.a.h.b.h;
import com.b.a.h.b.k;
import com.b.a.h.f;

public class RequestBuilder<M, R> {
    private final g_2 loader;
    private final M model;
    private boolean asBitmap;
    private Drawable placeholder;
    private Drawable error;
    private String signature = "";
    private boolean skipMemoryCache;
    private f<? super M, R> listener;
    private ViewTarget viewTarget;

    RequestBuilder(g_2 loader, M model) {
        this.loader = loader;
        this.model = model;
    }

    /** Delivers a Bitmap. */
    @SuppressWarnings("unchecked")
    public RequestBuilder<M, Bitmap> j() {
        asBitmap = true;
        return (RequestBuilder<M, Bitmap>) (RequestBuilder<M, ?>) this;
    }

    /** Placeholder. */
    public RequestBuilder<M, R> a(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public RequestBuilder<M, R> a(int resId) {
        return a(loader.context.getResources().getDrawable(resId, loader.context.getTheme()));
    }

    /** Error drawable. */
    public RequestBuilder<M, R> b(Drawable drawable) {
        error = drawable;
        return this;
    }

    public RequestBuilder<M, R> b(int resId) {
        return b(loader.context.getResources().getDrawable(resId, loader.context.getTheme()));
    }

    /** Signature: a new one loads again instead of taking the cached image. */
    public RequestBuilder<M, R> a(com.b.a.i.c_2 signature) {
        this.signature = signature.toString();
        return this;
    }

    /** Skips the memory cache. */
    public RequestBuilder<M, R> a(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    /** Disk-cache strategy: no disk cache is kept, so the source is always read. */
    public RequestBuilder<M, R> a(com.b.a.d.b.b_2 strategy) {
        return this;
    }

    /** Display options a(), c(), d(): the view's scaleType decides the fit, and nothing animates. */
    public RequestBuilder<M, R> a() {
        return this;
    }

    public RequestBuilder<M, R> c() {
        return this;
    }

    public RequestBuilder<M, R> d() {
        return this;
    }

    public RequestBuilder<M, R> a(f<? super M, R> listener) {
        this.listener = listener;
        return this;
    }

    /** Loads into the view, which shows the placeholder meanwhile. */
    public void a(ImageView view) {
        Object request = new Object();
        loader.views.put(view, request);
        view.setImageDrawable(placeholder);
        DisplayMetrics screen = loader.context.getResources().getDisplayMetrics();
        viewTarget = new ViewTarget(view, request);
        // A view that is not yet laid out takes the screen size here; Glide waits for layout to
        // learn the view's size.
        run(viewTarget, view.getWidth() > 0 ? view.getWidth() : screen.widthPixels,
                view.getHeight() > 0 ? view.getHeight() : screen.heightPixels);
    }

    /** Loads into the target, at most screen size. */
    public void a(h<R> target) {
        DisplayMetrics screen = loader.context.getResources().getDisplayMetrics();
        run(target, screen.widthPixels, screen.heightPixels);
    }

    /** Loads at about width x height; get() blocks until the resource is there. */
    public Future<R> c(int width, int height) {
        // This future skips the memory cache and the listener, which Glide's into(width, height)
        // request would use.
        FutureTask<R> task = new FutureTask<>(() -> resource(loader.decode(model, width, height)));
        loader.executor.execute(task);
        return task;
    }

    private void run(k<R> target, int width, int height) {
        String key = model + "|" + signature + "|" + width + "x" + height;
        Bitmap cached = skipMemoryCache ? null : loader.cached(key);
        if (cached != null) {
            succeed(target, cached, true);
            return;
        }
        loader.executor.execute(() -> {
            try {
                Bitmap bitmap = loader.decode(model, width, height);
                if (!skipMemoryCache) loader.cache(key, bitmap);
                loader.main.post(() -> succeed(target, bitmap, false));
            } catch (Exception e) {
                loader.main.post(() -> fail(target, e));
            }
        });
    }

    private void succeed(k<R> target, Bitmap bitmap, boolean fromMemoryCache) {
        if (target == viewTarget && !viewTarget.current()) return;
        R resource = resource(bitmap);
        if (listener == null || !listener.a(resource, model, target, fromMemoryCache, true)) {
            target.a(resource, null);
        }
    }

    private void fail(k<R> target, Exception e) {
        if (target == viewTarget && !viewTarget.current()) return;
        if (listener == null || !listener.a(e, model, target, true)) {
            target.a(e, error != null ? error : placeholder);
        }
    }

    @SuppressWarnings("unchecked")
    private R resource(Bitmap bitmap) {
        // Always a still bitmap drawable here; Glide delivers a GifDrawable for an animated GIF.
        return asBitmap ? (R) bitmap : (R) new j(loader.context.getResources(), bitmap);
    }

    private class ViewTarget implements k<R> {
        private final ImageView view;
        private final Object request;

        ViewTarget(ImageView view, Object request) {
            this.view = view;
            this.request = request;
        }

        boolean current() {
            return loader.views.get(view) == request;
        }

        @Override
        public void a(R resource, c_2<? super R> animation) {
            if (resource instanceof Bitmap) {
                view.setImageBitmap((Bitmap) resource);
            } else {
                view.setImageDrawable((Drawable) resource);
            }
        }

        @Override
        public void a(Exception e, Drawable errorDrawable) {
            view.setImageDrawable(errorDrawable);
        }
    }
}
