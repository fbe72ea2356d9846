// Stand-in for Lightweight-Stream-API's LongStream (its obfuscated name never appears): a thin
// wrapper over com.annimon.stream.LongStream.
package com.a.a;

public class LongStream {

    public final com.annimon.stream.LongStream stream;

    public LongStream(com.annimon.stream.LongStream stream) {
        this.stream = stream;
    }

    // toArray
    public long[] a() {
        return stream.toArray();
    }
}
