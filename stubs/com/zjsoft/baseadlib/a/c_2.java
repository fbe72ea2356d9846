// Stand-in for the ad library's ad entry (obfuscated name): the ad type, its id and its
// parameters.
package com.zjsoft.baseadlib.a;

import android.os.Bundle;

public class c_2 {
    private final String type;
    private final String id;
    private final Params params = new Params();

    public c_2(String type, String id) {
        this.type = type;
        this.id = id;
    }

    /** The ad type. */
    public String a() {
        return type;
    }

    /** The parameters. */
    public Params b() {
        return params;
    }

    /** The ad id. */
    public String c() {
        return id;
    }

    public static class Params {
        private final Bundle extras = new Bundle();

        public Bundle b() {
            return extras;
        }
    }
}
