// Stand-in for RxJava 2's Predicate (obfuscated a.b.e.j): the real io.reactivex Predicate under
// this name (its method is test).
package a.b.e;

import io.reactivex.functions.Predicate;

public interface j<T> extends Predicate<T> {
}
