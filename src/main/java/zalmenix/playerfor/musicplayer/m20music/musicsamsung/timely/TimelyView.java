/*
 * A bare View with only the XML-inflation constructor; it draws nothing, so a layout can declare
 * it without any visible effect.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.timely;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * One digit of the animated clock that a now-playing layout may hold; the given layouts have none.
 */
public class TimelyView extends View {

    public TimelyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
