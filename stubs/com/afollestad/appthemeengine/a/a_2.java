// Stand-in for the theme engine's activity theme customizer (obfuscated name).
package com.afollestad.appthemeengine.a;

public interface a_2 {
    /** The style resource the activity is created with. */
    int b();
}
