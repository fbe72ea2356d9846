/*
 * A bare View subclass with only the layout-inflation constructor; it draws nothing and keeps no
 * state.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The circular progress view that a now-playing layout may hold; the given layouts have none.
 */
public class CircularSeekBar extends View {

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
