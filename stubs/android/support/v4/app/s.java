// Stand-in for the support library's FragmentManager (obfuscated android.support.v4.app.s), over
// the framework's android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentManager;

public class s {

    final FragmentManager manager;

    s(FragmentManager manager) {
        this.manager = manager;
    }

    /** A back-stack entry; h() is its name. */
    public interface BackStackEntry {
        String h();
    }

    public x beginTransaction() {
        return new x(manager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return Fragment.of(manager.findFragmentById(id));
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public x a() {
        return beginTransaction();
    }

    public Fragment a(int id) {
        return findFragmentById(id);
    }

    public int e() {
        return getBackStackEntryCount();
    }

    public BackStackEntry b(int index) {
        return manager.getBackStackEntryAt(index)::getName;
    }

    public void c() {
        manager.popBackStack();
    }
}
