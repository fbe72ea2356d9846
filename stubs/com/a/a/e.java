// Stand-in for Lightweight-Stream-API's Stream (obfuscated com.a.a.e): a thin wrapper over
// com.annimon.stream.Stream.
package com.a.a;

import java.util.Comparator;
import java.util.List;

import com.annimon.stream.Stream;

public class e<T> {

    public final Stream<T> stream;

    public e(Stream<T> stream) {
        this.stream = stream;
    }

    // of
    public static <T> e<T> a(Iterable<? extends T> items) {
        return new e<>(Stream.of(items));
    }

    // filter
    public e<T> a(com.a.a.a.e<? super T> predicate) {
        return new e<>(stream.filter(predicate));
    }

    // sorted
    public e<T> a(Comparator<? super T> comparator) {
        return new e<>(stream.sorted(comparator));
    }

    // mapIndexed
    public <R> e<R> a(com.a.a.a.d<? super T, ? extends R> mapper) {
        return new e<>(stream.mapIndexed(mapper));
    }

    // mapToLong
    public LongStream a(com.a.a.a.g<? super T> mapper) {
        return new LongStream(stream.mapToLong(mapper));
    }

    // toList
    public List<T> b() {
        return stream.toList();
    }

    // anyMatch
    public boolean c(com.a.a.a.e<? super T> predicate) {
        return stream.anyMatch(predicate);
    }
}
