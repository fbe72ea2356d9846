/*
 * Base for these fragments: it keeps the Context given on attach and sets active from view
 * creation until the view is destroyed.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected Context context;
    /**
     * True from construction, set again in onViewCreated and false after onDestroyView.
     */
    public boolean active = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        active = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        active = false;
    }
}
