// Stand-in for RxJava 2's Single (obfuscated a.b.u): a thin wrapper over io.reactivex.Single.
package a.b;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Function;

public class u<T> {

    public final Single<T> single;

    public u(Single<T> single) {
        this.single = single;
    }

    // fromCallable
    public static <T> u<T> b(Callable<? extends T> callable) {
        return new u<>(Single.fromCallable(callable));
    }

    // create
    public static <T> u<T> a(x<T> source) {
        return new u<>(Single.create(emitter -> source.a(new SingleEmitter<>(emitter))));
    }

    // map
    public <R> u<R> a(Function<? super T, ? extends R> mapper) {
        return new u<>(single.map(mapper));
    }

    // filter
    public Maybe<T> a(a.b.e.j<? super T> predicate) {
        return new Maybe<>(single.filter(predicate));
    }

    // subscribeOn
    public u<T> b(Scheduler scheduler) {
        return new u<>(single.subscribeOn(scheduler));
    }

    // observeOn
    public u<T> a(Scheduler scheduler) {
        return new u<>(single.observeOn(scheduler));
    }

    // subscribe(onSuccess, onError)
    public a.b.b.b_2 a(a.b.e.f<? super T> onSuccess, a.b.e.f<? super Throwable> onError) {
        return new a.b.b.b_2(single.subscribe(onSuccess, onError));
    }
}
