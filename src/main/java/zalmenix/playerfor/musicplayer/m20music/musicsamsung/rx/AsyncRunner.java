/*
 * Wraps an action in a Completable on RxJava's single-thread scheduler. Errors are logged rather
 * than thrown, and the returned Disposable can cancel an action that has not started yet.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs actions off the calling thread, one after another in the order given.
 */
public class AsyncRunner {

    public static Disposable subscribeInBackground(Action action) {
        return Completable.fromAction(action)
                .subscribeOn(Schedulers.single())
                .subscribe(() -> {
                }, e -> Log.e("AsyncRunner", "Background action failed", e));
    }
}
