// Stand-in for ButterKnife's lookup helpers used by the *_ViewBinding classes.
package butterknife.internal;

import android.view.View;

public final class Utils {

    private Utils() {
    }

    /** The view with the id; throws IllegalStateException naming `who` when there is none. */
    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            // The message leaves out the library's hint to mark an optional field @Nullable or
            // method @Optional.
            throw new IllegalStateException("Required view '" + name(source, id) + "' with ID " + id
                    + " for " + who + " was not found.");
        }
        return view;
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return castView(findRequiredView(source, id, who), id, who, cls);
    }

    /** The view cast to cls; throws IllegalStateException naming `who` when it has another type. */
    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            // The library's message says "See cause for more info."; this one names both classes
            // instead.
            throw new IllegalStateException("View '" + name(view, id) + "' with ID " + id + " for "
                    + who + " was of the wrong type (" + view.getClass().getName() + ", not "
                    + cls.getName() + ").", e);
        }
    }

    private static String name(View view, int id) {
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }
}
