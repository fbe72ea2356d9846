// Stand-in for RxJava 2's Subject (its obfuscated name never appears; onNext is a_): an a.b.m over
// an io.reactivex.subjects.Subject that can also be written to.
package a.b;

public class Subject<T> extends m<T> {

    public final io.reactivex.subjects.Subject<T> subject;

    public Subject(io.reactivex.subjects.Subject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    // onNext
    public void a_(T value) {
        subject.onNext(value);
    }
}
