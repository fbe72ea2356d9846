// Stand-in for Lightweight-Stream-API's Predicate (obfuscated com.a.a.a.e): the real one under this name.
package com.a.a.a;

import com.annimon.stream.function.Predicate;

public interface e<T> extends Predicate<T> {
}
