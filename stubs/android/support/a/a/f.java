// Stand-in for the support library's VectorDrawableCompat (obfuscated android.support.a.a.f):
// a(..) is create, the framework's own drawable loading.
package android.support.a.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class f {

    public static Drawable a(Resources res, int resId, Resources.Theme theme) {
        return res.getDrawable(resId, theme);
    }
}
