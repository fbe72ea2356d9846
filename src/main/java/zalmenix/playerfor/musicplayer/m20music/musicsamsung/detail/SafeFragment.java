/*
 * Fragment base that records whether it is detached and exposes isActive, which holds only while
 * the fragment is attached and its activity exists and is not finishing. It also keeps an active
 * flag that onStop and onSaveInstanceState set, onStart and onResume clear, and isResumed returns.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class SafeFragment extends Fragment {

    private boolean detached;
    private boolean active = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onDetach() {
        this.detached = true;
        super.onDetach();
    }

    public boolean isActive() {
        return !detached && getActivity() != null && !getActivity().isFinishing();
    }


    @Override
    public void onStart() {
        super.onStart();
        active = false;
    }

    @Override
    public void onStop() {
        active = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        active = false;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        active = true;
        super.onSaveInstanceState(outState);
    }

    protected boolean isResumed(){
        return active;
    }
}
