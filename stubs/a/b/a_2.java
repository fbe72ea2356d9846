// Stand-in for RxJava 2's BackpressureStrategy (obfuscated a.b.a_2): the code only reads LATEST,
// so this holds the real enum's constant.
package a.b;

import io.reactivex.BackpressureStrategy;

public final class a_2 {

    public static final BackpressureStrategy LATEST = BackpressureStrategy.LATEST;
}
