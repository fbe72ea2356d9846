// Stand-in for the support library's FragmentTransaction (obfuscated android.support.v4.app.x),
// over the framework's android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class x {

    private final FragmentTransaction transaction;

    x(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public x add(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment.shell);
        return this;
    }

    public x replace(int containerId, Fragment fragment) {
        transaction.replace(containerId, fragment.shell);
        return this;
    }

    public x hide(Fragment fragment) {
        transaction.hide(fragment.shell);
        return this;
    }

    public x addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    public x a(int containerId, Fragment fragment) {
        return add(containerId, fragment);
    }

    public x b(int containerId, Fragment fragment) {
        return replace(containerId, fragment);
    }

    public x a(Fragment fragment) {
        transaction.remove(fragment.shell);
        return this;
    }

    public x b(Fragment fragment) {
        return hide(fragment);
    }

    public x a(String name) {
        return addToBackStack(name);
    }

    public int b() {
        return commit();
    }

    public int c() {
        return transaction.commitAllowingStateLoss();
    }
}
