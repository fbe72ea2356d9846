// Stand-in for the support library's SimpleItemAnimator. The RecyclerView stand-in runs no item
// animations, so there is nothing for it to switch.
package android.support.v7.widget;

public class SimpleItemAnimator {

    /**
     * Empty here, so the flag is dropped; the library's SimpleItemAnimator stores it and skips
     * change animations when it is false.
     */
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
