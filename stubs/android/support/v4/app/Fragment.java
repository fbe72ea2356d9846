// Stand-in for the support library's Fragment (android.support.v4.app.Fragment), written over the
// framework: a plain class driven by the android.app.Fragment "shell" it owns, which hands each
// framework callback on to it. A shell that the framework re-creates from saved state makes a new
// fragment of the saved class.
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Shell shell = new Shell();

    public Fragment() {
        shell.owner = this;
    }

    /** The framework fragment that the FragmentManager holds; it forwards every callback. */
    public static class Shell extends android.app.DialogFragment {
        private static final String OWNER = "android:support:fragment";
        Fragment owner;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (owner != null) owner.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                try {
                    // Uses the saved class's public no-arg constructor, as the support library
                    // also does, but wraps any failure in IllegalStateException where the support
                    // library throws Fragment.InstantiationException.
                    owner = (Fragment) Class.forName(savedInstanceState.getString(OWNER)).getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                owner.shell = this;
                owner.onAttach(getContext());
            }
            owner.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            owner.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            owner.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString(OWNER, owner.getClass().getName());
            owner.onSaveInstanceState(outState);
        }

        @Override
        public void onStop() {
            super.onStop();
            owner.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner.onDestroyView();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            owner.onHiddenChanged(hidden);
        }

        @Override
        public void onDetach() {
            super.onDetach();
            owner.onDetach();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            owner.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            owner.onPrepareOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return owner.onOptionsItemSelected(item);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.onActivityResult(requestCode, resultCode, data);
        }

        // Shown as a dialog only when added without a container (DialogFragment.show)
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return owner instanceof DialogFragment
                    ? ((DialogFragment) owner).onCreateDialog(savedInstanceState)
                    : super.onCreateDialog(savedInstanceState);
        }
    }

    static Fragment of(android.app.Fragment fragment) {
        return fragment instanceof Shell ? ((Shell) fragment).owner : null;
    }

    // Lifecycle callbacks, empty here

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // Accessors over the shell

    public void setUserVisibleHint(boolean isVisibleToUser) {
        shell.setUserVisibleHint(isVisibleToUser);
    }

    public FragmentActivity getActivity() {
        return (FragmentActivity) shell.getActivity();
    }

    public View getView() {
        return shell.getView();
    }

    public String getString(int resId) {
        return shell.getString(resId);
    }

    public Bundle getArguments() {
        return shell.getArguments();
    }

    public void setArguments(Bundle args) {
        shell.setArguments(args);
    }

    public boolean isAdded() {
        return shell.isAdded();
    }

    public boolean getUserVisibleHint() {
        return shell.getUserVisibleHint();
    }

    public void setHasOptionsMenu(boolean hasMenu) {
        shell.setHasOptionsMenu(hasMenu);
    }

    public FragmentManager getChildFragmentManager() {
        // Wraps the shell's child manager in a new FragmentManager on every call, whereas the
        // support library hands back the same manager each time.
        return new FragmentManager(shell.getChildFragmentManager());
    }
}
