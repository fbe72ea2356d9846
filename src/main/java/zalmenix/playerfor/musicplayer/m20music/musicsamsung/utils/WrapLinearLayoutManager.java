/*
 * A LinearLayoutManager subclass that only passes its constructors through and adds no behaviour,
 * so it lays out rows exactly as its parent does.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
