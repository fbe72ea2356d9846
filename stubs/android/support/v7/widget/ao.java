// Stand-in for the support library's SimpleItemAnimator (obfuscated android.support.v7.widget.ao).
// The RecyclerView stand-in runs no item animations, so there is nothing for it to switch.
package android.support.v7.widget;

public class ao {

    /** setSupportsChangeAnimations */
    public void a(boolean supportsChangeAnimations) {
    }
}
