// Stand-in for RxBinding's SeekBarProgressChangeEvent (obfuscated com.d.a.c.h).
package com.d.a.c;

/**
 * Unlike RxBinding's event, this stub keeps no reference to the SeekBar.
 */
public final class h extends f {

    private final int progress;
    private final boolean fromUser;

    h(int progress, boolean fromUser) {
        this.progress = progress;
        this.fromUser = fromUser;
    }

    // progress
    public int b() {
        return progress;
    }

    // fromUser
    public boolean c() {
        return fromUser;
    }
}
