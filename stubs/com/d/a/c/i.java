// Stand-in for RxBinding's SeekBarStartChangeEvent (obfuscated com.d.a.c.i): tracking started.
package com.d.a.c;

public final class i extends f {
}
