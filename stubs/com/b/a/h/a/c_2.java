// Stand-in for the image loader's display-animation type (obfuscated name). Nothing animates
// here, so targets always receive null.
package com.b.a.h.a;

public interface c_2<R> {
}
