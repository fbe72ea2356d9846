// Stand-in for Lightweight-Stream-API's ToLongFunction (obfuscated com.a.a.a.g): the real one under
// this name.
package com.a.a.a;

import com.annimon.stream.function.ToLongFunction;

public interface g<T> extends ToLongFunction<T> {
}
