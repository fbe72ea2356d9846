// Stand-in for RxJava 2's Schedulers (obfuscated a.b.i.a_2): hands on to io.reactivex.schedulers.Schedulers.
package a.b.i;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class a_2 {

    // io: media and database loads
    public static Scheduler b() {
        return Schedulers.io();
    }

    // computation: blurs, file listing, media-store writes
    public static Scheduler c() {
        return Schedulers.computation();
    }

    // single: playback-controller calls, kept in order
    public static Scheduler d() {
        return Schedulers.single();
    }
}
