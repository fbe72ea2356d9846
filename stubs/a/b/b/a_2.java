// Stand-in for RxJava 2's CompositeDisposable (obfuscated a.b.b.a_2): wraps the real
// io.reactivex.disposables.CompositeDisposable; a() (dispose) comes from b_2.
package a.b.b;

import io.reactivex.disposables.CompositeDisposable;

public class a_2 extends b_2 {

    public a_2() {
        super(new CompositeDisposable());
    }

    // add
    public boolean a(b_2 d) {
        return ((CompositeDisposable) disposable).add(d.disposable);
    }

    // clear: disposes the members, stays usable
    public void c() {
        ((CompositeDisposable) disposable).clear();
    }
}
