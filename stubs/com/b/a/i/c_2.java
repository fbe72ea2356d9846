// Stand-in for the image loader's string signature (obfuscated name): part of the cache key, so
// a new signature loads the image again.
package com.b.a.i;

public class c_2 {
    private final String signature;

    public c_2(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return signature;
    }
}
