// Stand-in for RxBinding's SeekBarChangeEvent (obfuscated com.d.a.c.f): the base of h, i and j.
package com.d.a.c;

public abstract class f {
}
