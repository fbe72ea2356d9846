package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class SafeFragment extends Fragment {

    private boolean detached;
    private boolean active = false;

    @Override
    public void a(Context context) {
        super.a(context);
        detached = false;
    }

    @Override
    public void c() {
        this.detached = true;
        super.c();
    }

    public boolean isActive() {
        return !detached && k() != null && !k().isFinishing();
    }


    @Override
    public void d() {
        super.d();
        active = false;
    }

    @Override
    public void v_() {
        active = true;
        super.v_();
    }

    @Override
    public void w() {
        active = false;
        super.w();
    }

    @Override
    public void e(Bundle outState) {
        active = true;
        super.e(outState);
    }

    protected boolean isResumed(){
        return active;
    }
}
