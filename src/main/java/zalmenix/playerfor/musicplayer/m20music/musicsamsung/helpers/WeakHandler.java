/*
 * Wraps a Handler bound to the main looper that holds its owner only through a weak reference, so
 * pending messages do not keep the owner alive. Each message is passed on to the owner's
 * handleMessage if the owner has not been collected, and dropped otherwise.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A main-thread Handler that passes its messages to its owner while the owner is still alive. */
public class WeakHandler<T extends WeakHandler.WeakHandlerCallback> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        // Bound to the main looper whatever thread builds it, so the callback always runs on the
        // main thread.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T callback = owner.get();
        // After the owner is garbage-collected the message is silently dropped.
        if (callback != null) callback.handleMessage(msg);
    }

    public interface WeakHandlerCallback {
        void handleMessage(Message msg);
    }
}
