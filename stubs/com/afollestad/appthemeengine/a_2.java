// Stand-in for the theme engine's apply calls (obfuscated names). The app's views carry no
// theme-engine marks, so view trees keep the colours the app gives them; an activity's status
// bar takes its theme key's stored dark primary colour.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class a_2 {

    /** Themes the fragment's view tree: nothing in it is marked. */
    public static void a(Fragment fragment, String key) {
    }

    /** Themes the view and its descendants: nothing in them is marked. */
    public static void a(View view, String key) {
    }

    /** Applies the key's colours to the activity: its status bar takes the stored dark primary. */
    public static void b(Activity activity, String key) {
        String darkKey = key + "." + e.PRIMARY_DARK;
        if (e.prefs(activity).contains(darkKey)) {
            activity.getWindow().setStatusBarColor(e.prefs(activity).getInt(darkKey, 0));
        }
    }
}
