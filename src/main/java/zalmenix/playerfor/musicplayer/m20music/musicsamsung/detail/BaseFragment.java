package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected Context context;
    public boolean active = true;

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        active = true;
    }

    @Override
    public void f() {
        super.f();
        active = false;
    }
}
