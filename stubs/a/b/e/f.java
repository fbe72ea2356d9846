// Stand-in for RxJava 2's Consumer (obfuscated a.b.e.f), usable wherever io.reactivex's Consumer is.
package a.b.e;

import io.reactivex.functions.Consumer;

public interface f<T> extends Consumer<T> {

    void a(T value) throws Exception;

    @Override
    default void accept(T value) throws Exception {
        a(value);
    }
}
