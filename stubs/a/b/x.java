// Stand-in for RxJava 2's SingleOnSubscribe (obfuscated a.b.x): the body of a.b.u.a(x).
package a.b;

public interface x<T> {
    void a(SingleEmitter<T> emitter) throws Exception;
}
