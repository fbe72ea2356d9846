// Stand-in for RxBinding's RxView (obfuscated com.d.a.b.b_2; RxBinding is an AAR): layout events.
package com.d.a.b;

import android.view.View;

import io.reactivex.Observable;

public final class b_2 {

    // layoutChanges: emits the view each time it is laid out
    public static Observable<Object> b(View view) {
        return Observable.create(emitter -> {
            View.OnLayoutChangeListener listener = (v, l, t, r, bottom, ol, ot, or, ob) -> emitter.onNext(v);
            view.addOnLayoutChangeListener(listener);
            emitter.setCancellable(() -> view.removeOnLayoutChangeListener(listener));
        });
    }
}
