// Stand-in for the image loader's disk-cache strategy (obfuscated name). This loader keeps no
// disk cache, so every strategy reads the source.
package com.b.a.d.b;

public enum b_2 {
    NONE
}
