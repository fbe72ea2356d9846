// Stand-in for the support library's AppCompatActivity, over android.app.Activity: the support
// Toolbar becomes the framework action bar (the activity's theme must have no window action bar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        // Each call builds a new wrapper, while AppCompat returns the same ActionBar.
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
