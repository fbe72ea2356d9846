// Stand-in for a loading-screen ad call: no ad is shown, nothing is blocked.
package com.littleboy;

import android.app.Activity;

public class NB {

    public static void loadAndShowLoading(String placement, Activity activity) {
    }
}
