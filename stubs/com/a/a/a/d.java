// Stand-in for Lightweight-Stream-API's IndexedFunction (obfuscated com.a.a.a.d): the real one under
// this name, (index, item) -> result.
package com.a.a.a;

import com.annimon.stream.function.IndexedFunction;

public interface d<T, R> extends IndexedFunction<T, R> {
}
