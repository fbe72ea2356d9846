// Stand-in for RxJava 2's Disposable (obfuscated a.b.b.b_2): wraps an io.reactivex Disposable.
package a.b.b;

import io.reactivex.disposables.Disposable;

public class b_2 {

    public final Disposable disposable;

    public b_2(Disposable disposable) {
        this.disposable = disposable;
    }

    // dispose
    public void a() {
        disposable.dispose();
    }
}
