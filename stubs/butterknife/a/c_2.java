// Stand-in for ButterKnife's lookup helpers under their obfuscated name: a is the optional
// lookup (null when the layout has no such view), b the required one.
package butterknife.a;

import android.view.View;

import butterknife.internal.Utils;

public final class c_2 {

    private c_2() {
    }

    public static <T> T a(View source, int id, String who, Class<T> cls) {
        View view = source.findViewById(id);
        return view == null ? null : Utils.castView(view, id, who, cls);
    }

    public static <T> T b(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
