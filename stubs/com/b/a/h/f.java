// Stand-in for the image loader's request listener (obfuscated name). Returning true means the
// listener has handled the outcome and the target is not told.
package com.b.a.h;

import com.b.a.h.b.k;

public interface f<T, R> {
    boolean a(Exception e, T model, k<R> target, boolean isFirstResource);

    boolean a(R resource, T model, k<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
