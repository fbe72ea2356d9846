// Stand-in for RxJava 2's Maybe (its obfuscated name never appears; the result of a.b.u's filter):
// a thin wrapper over io.reactivex.Maybe.
package a.b;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

public class Maybe<T> {

    public final io.reactivex.Maybe<T> maybe;

    public Maybe(io.reactivex.Maybe<T> maybe) {
        this.maybe = maybe;
    }

    // map
    public <R> Maybe<R> a(Function<? super T, ? extends R> mapper) {
        return new Maybe<>(maybe.map(mapper));
    }

    // subscribeOn
    public Maybe<T> b(Scheduler scheduler) {
        return new Maybe<>(maybe.subscribeOn(scheduler));
    }

    // observeOn
    public Maybe<T> a(Scheduler scheduler) {
        return new Maybe<>(maybe.observeOn(scheduler));
    }

    // subscribe(onSuccess, onError)
    public a.b.b.b_2 a(a.b.e.f<? super T> onSuccess, a.b.e.f<? super Throwable> onError) {
        return new a.b.b.b_2(maybe.subscribe(onSuccess, onError));
    }
}
