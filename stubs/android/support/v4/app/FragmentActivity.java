// Stand-in for the support library's FragmentActivity, over android.app.Activity: its fragment
// manager is the framework's, seen through the support names.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    private s fragments;

    public s getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new s(getFragmentManager());
        }
        return fragments;
    }
}
