// Stand-in for the theme engine's activity base: sets the customizer's style before the
// activity is created, and applies its theme key's colours once the content is set.
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ATEActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this instanceof com.afollestad.appthemeengine.a.a_2) {
            setTheme(((com.afollestad.appthemeengine.a.a_2) this).b());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        a(this);
    }

    /** The theme key whose colours this activity uses. */
    public String a() {
        return "default";
    }

    /** Applies this activity's key colours to the given activity's window. */
    public void a(Activity activity) {
        a_2.b(activity, a());
    }
}
