// Stand-in for the theme engine's activity base: sets the customizer's style before the
// activity is created, applies its theme key's colours once the content is set, and recreates
// the activity when it comes back after those colours were changed (a_2.b).
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ATEActivity extends AppCompatActivity {
    long stamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof com.afollestad.appthemeengine.a.a_2) {
            setTheme(((com.afollestad.appthemeengine.a.a_2) this).b());
        }
        super.onCreate(savedInstanceState);
        stamp = a_2.stamp(this, a());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stamp != a_2.stamp(this, a())) recreate();
    }

    /** The theme key whose colours this activity uses. */
    public String a() {
        return "default";
    }

    /** Applies this activity's key colours to the given activity's window and views. */
    public void a(Activity activity) {
        a_2.apply(activity, a());
    }
}
