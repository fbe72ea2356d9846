// Stand-in for the support library's FragmentManager, over the framework's
// android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** A back-stack entry and its name. */
    public interface BackStackEntry {
        String getName();
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return Fragment.of(manager.findFragmentById(id));
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        // Exposes only the name, while the support library's entries also give an id and
        // breadcrumb titles.
        return manager.getBackStackEntryAt(index)::getName;
    }

    public void popBackStack() {
        manager.popBackStack();
    }
}
