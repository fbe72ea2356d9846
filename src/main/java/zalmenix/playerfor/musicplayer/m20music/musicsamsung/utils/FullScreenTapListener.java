/*
 * Routes clicks on one attached view to the subclass's onTap, keeping the view so release can
 * clear the click listener and drop the reference.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.view.View;

/** Calls onTap when the attached view (the mini player) is tapped. */
public abstract class FullScreenTapListener {

    private View view;

    public abstract void onTap();

    public void attach(View view) {
        this.view = view;
        view.setOnClickListener(v -> onTap());
    }

    public void release() {
        if (view != null) view.setOnClickListener(null);
        view = null;
    }
}
