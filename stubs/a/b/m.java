// Stand-in for RxJava 2's Observable (obfuscated a.b.m): a thin wrapper over io.reactivex.Observable.
// App classes may subclass it (e.g. a stream of lists with a per-item filter).
package a.b;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

public class m<T> {

    public final Observable<T> observable;

    public m(Observable<T> observable) {
        this.observable = observable;
    }

    // fromCallable
    public static <T> m<T> a(Callable<? extends T> callable) {
        return new m<>(Observable.fromCallable(callable));
    }

    // combineLatest
    public static <T1, T2, R> m<R> a(m<? extends T1> source1, m<? extends T2> source2,
                                     BiFunction<? super T1, ? super T2, ? extends R> combiner) {
        return new m<>(Observable.combineLatest(source1.observable, source2.observable, combiner));
    }

    // subscribeOn
    public m<T> b(Scheduler scheduler) {
        return new m<>(observable.subscribeOn(scheduler));
    }

    // observeOn
    public m<T> a(Scheduler scheduler) {
        return new m<>(observable.observeOn(scheduler));
    }

    // subscribe(onNext, onError)
    public a.b.b.b_2 a(a.b.e.f<? super T> onNext, a.b.e.f<? super Throwable> onError) {
        return new a.b.b.b_2(observable.subscribe(onNext, onError));
    }

    // toFlowable
    public f_2<T> a(BackpressureStrategy strategy) {
        return new f_2<>(observable.toFlowable(strategy));
    }

    // hide
    public m<T> f() {
        return new m<>(observable.hide());
    }

    // delay
    public m<T> b(long delay, TimeUnit unit) {
        return new m<>(observable.delay(delay, unit));
    }

    // map
    public <R> m<R> e(Function<? super T, ? extends R> mapper) {
        return new m<>(observable.map(mapper));
    }

    // first(defaultItem)
    public u<T> d(T defaultItem) {
        return new u<>(observable.first(defaultItem));
    }

    // flatMapSingle
    public <R> m<R> d(Function<? super T, ? extends u<? extends R>> mapper) {
        return new m<>(observable.flatMapSingle(item -> mapper.apply(item).single));
    }

    // blockingFirst(defaultItem)
    public T c(T defaultItem) {
        return observable.blockingFirst(defaultItem);
    }
}
