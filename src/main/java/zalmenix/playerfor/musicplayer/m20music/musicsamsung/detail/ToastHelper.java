/*
 * Builds a toast and returns it without showing it, so the caller still has to call show() on it.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    /** A toast of the text, long or short; a non-zero gravity places it there. */
    public static Toast make(Context context, String text, boolean longDuration, int gravity) {
        Toast toast = Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Zero gravity keeps the platform's default position; any other value is applied with zero
        // x and y offsets, so the toast sits flush against the chosen edge or centre.
        if (gravity != 0) toast.setGravity(gravity, 0, 0);
        return toast;
    }
}
