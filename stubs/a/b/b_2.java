// Stand-in for RxJava 2's Completable (obfuscated a.b.b_2): a thin wrapper over io.reactivex.Completable.
package a.b;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;

public class b_2 {

    public final Completable completable;

    public b_2(Completable completable) {
        this.completable = completable;
    }

    // fromAction
    public static b_2 a(Action action) {
        return new b_2(Completable.fromAction(action));
    }

    // subscribeOn
    public b_2 b(Scheduler scheduler) {
        return new b_2(completable.subscribeOn(scheduler));
    }

    // observeOn
    public b_2 a(Scheduler scheduler) {
        return new b_2(completable.observeOn(scheduler));
    }

    // subscribe(onComplete, onError)
    public a.b.b.b_2 a(Action onComplete, a.b.e.f<? super Throwable> onError) {
        return new a.b.b.b_2(completable.subscribe(onComplete, onError));
    }
}
