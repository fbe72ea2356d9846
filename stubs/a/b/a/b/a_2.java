// Stand-in for RxAndroid's AndroidSchedulers (obfuscated a.b.a.b.a_2): see
// io.reactivex.android.schedulers.AndroidSchedulers.
package a.b.a.b;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a_2 {

    // mainThread
    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
