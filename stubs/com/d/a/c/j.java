// Stand-in for RxBinding's SeekBarStopChangeEvent (obfuscated com.d.a.c.j): tracking stopped.
package com.d.a.c;

public final class j extends f {
}
