// Stand-in for the support library's DialogFragment: a Fragment whose shell, added without a
// container, shows the Dialog that onCreateDialog makes (the framework DialogFragment's work).
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public abstract class DialogFragment extends Fragment {

    /**
     * Abstract here; the support library supplies a default Dialog.
     */
    public abstract Dialog onCreateDialog(Bundle savedInstanceState);

    public void show(FragmentManager manager, String tag) {
        shell.show(manager.manager, tag);
    }
}
