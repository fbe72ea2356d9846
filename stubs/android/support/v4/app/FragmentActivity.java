// Stand-in for the support library's FragmentActivity, over android.app.Activity: its fragment
// manager is the framework's, seen through the support names.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Each call builds a new wrapper, while the support library hands back one manager.
        return new FragmentManager(getFragmentManager());
    }

    /** Back pops the fragment back stack first, as the support library's FragmentActivity does. */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().isStateSaved() || !getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
