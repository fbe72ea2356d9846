// Stand-in for the support library's ContextCompat under its obfuscated name
// (android.support.v4.content.a_2): a(..) is getDrawable.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    public static Drawable a(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }
}
