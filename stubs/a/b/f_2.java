// Stand-in for RxJava 2's Flowable (obfuscated a.b.f_2): a thin wrapper over io.reactivex.Flowable.
package a.b;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;

public class f_2<T> {

    public final Flowable<T> flowable;

    public f_2(Flowable<T> flowable) {
        this.flowable = flowable;
    }

    // ofType
    public <U> f_2<U> b(Class<U> type) {
        return new f_2<>(flowable.ofType(type));
    }

    // observeOn
    public f_2<T> a(Scheduler scheduler) {
        return new f_2<>(flowable.observeOn(scheduler));
    }

    // subscribeOn
    public f_2<T> b(Scheduler scheduler) {
        return new f_2<>(flowable.subscribeOn(scheduler));
    }

    // share
    public f_2<T> g() {
        return new f_2<>(flowable.share());
    }

    // filter
    public f_2<T> a(a.b.e.j<? super T> predicate) {
        return new f_2<>(flowable.filter(predicate));
    }

    // throttleLast: the last item of each window, so the final position of a drag gets through
    public f_2<T> a(long window, TimeUnit unit) {
        return new f_2<>(flowable.throttleLast(window, unit));
    }

    // onBackpressureLatest
    public f_2<T> b() {
        return new f_2<>(flowable.onBackpressureLatest());
    }

    // subscribe(onNext, onError)
    public a.b.b.b_2 a(a.b.e.f<? super T> onNext, a.b.e.f<? super Throwable> onError) {
        return new a.b.b.b_2(flowable.subscribe(onNext, onError));
    }
}
