// Stand-in for RxJava 2's SingleEmitter (its obfuscated name never appears): a thin wrapper
// over io.reactivex.SingleEmitter, handed to a.b.x.
package a.b;

public class SingleEmitter<T> {

    public final io.reactivex.SingleEmitter<T> emitter;

    public SingleEmitter(io.reactivex.SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    // onSuccess
    public void a(T value) {
        emitter.onSuccess(value);
    }

    // onError
    public void a(Throwable error) {
        emitter.onError(error);
    }
}
