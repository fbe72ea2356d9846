// Stand-in for the support library's Pair: two values.
package android.support.v4.util;

/**
 * There is no equals or hashCode here, so pairs compare by identity, unlike the support Pair.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <F, S> Pair<F, S> create(F first, S second) {
        return new Pair<>(first, second);
    }
}
