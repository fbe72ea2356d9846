package zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx;

import android.util.Log;

import io.reactivex.functions.Action;

/**
 * Runs actions off the calling thread, one after another in the order given.
 */
public class AsyncRunner {

    public static a.b.b.b_2 subscribeInBackground(Action action) {
        return a.b.b_2.a(action)
                .b(a.b.i.a_2.d())
                .a(() -> {
                }, e -> Log.e("AsyncRunner", "Background action failed", e));
    }
}
