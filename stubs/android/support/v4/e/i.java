// Stand-in for the support library's Pair under its obfuscated name (android.support.v4.e.i):
// fields a and b are first and second, a(..) is create.
package android.support.v4.e;

public class i<F, S> {

    public final F a;
    public final S b;

    public i(F first, S second) {
        this.a = first;
        this.b = second;
    }

    public static <F, S> i<F, S> a(F first, S second) {
        return new i<>(first, second);
    }
}
