// Stand-in for the support library's VectorDrawableCompat: create is the framework's own drawable
// loading.
package android.support.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class VectorDrawableCompat {

    /**
     * Returns Drawable, where the support library's create returns a VectorDrawableCompat.
     */
    public static Drawable create(Resources res, int resId, Resources.Theme theme) {
        return res.getDrawable(resId, theme);
    }
}
