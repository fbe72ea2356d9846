// Stand-in for the support library's Fragment (android.support.v4.app.Fragment), written over the
// framework: a plain class driven by the android.app.Fragment "shell" it owns. Each framework
// callback runs the plain method where the code uses one (and that runs the obfuscated hook), else
// the hook itself. A shell that the framework re-creates from saved state makes a new fragment of
// the saved class.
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
            if (owner != null) owner.a(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                try {
                    owner = (Fragment) Class.forName(savedInstanceState.getString(OWNER)).getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                owner.shell = this;
                owner.a(getContext());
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
            owner.d(savedInstanceState);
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
            owner.e(outState);
        }

        @Override
        public void onStop() {
            super.onStop();
            owner.v_();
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
            owner.c();
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            owner.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public void onPrepareOptionsMenu(Menu menu) {
            owner.a(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return owner.onOptionsItemSelected(item);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner.a(requestCode, resultCode, data);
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

    // Lifecycle: plain names, each running its obfuscated hook

    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    public void onStart() {
        d();
    }

    public void onResume() {
        w();
    }

    public void onPause() {
        x();
    }

    public void onDestroyView() {
        f();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        a(menu, inflater);
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        shell.setUserVisibleHint(isVisibleToUser);
        f(isVisibleToUser);
    }

    // Obfuscated hooks (empty here)

    public void a(Context context) {
    }

    public void a(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void d() {
    }

    public void w() {
    }

    public void x() {
    }

    public void e(Bundle outState) {
    }

    public void v_() {
    }

    public void f() {
    }

    public void c() {
    }

    public void a(Menu menu, MenuInflater inflater) {
    }

    public void a(Menu menu) {
    }

    public boolean a(MenuItem item) {
        return false;
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void f(boolean isVisibleToUser) {
    }

    // Accessors: plain names over the shell, obfuscated names pointing at them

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

    public FragmentActivity k() {
        return getActivity();
    }

    public Bundle h() {
        return getArguments();
    }

    public void g(Bundle args) {
        setArguments(args);
    }

    public boolean p() {
        return isAdded();
    }

    public boolean u() {
        return getUserVisibleHint();
    }

    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public s n() {
        return new s(shell.getChildFragmentManager());
    }

    public String c(int resId) {
        return getString(resId);
    }
}
