/*
 * A single shared instance holds one partial wake lock. startWakefulService acquires it with a
 * one-minute timeout before starting the service, and release lets it go if it is still held. Both
 * methods are synchronized on the instance, so acquiring and releasing from different threads
 * don't interleave.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from the start of a widget's IntentService until it calls release.
 */
public class ServiceWakeLocker {

    private static final ServiceWakeLocker INSTANCE = new ServiceWakeLocker();
    /** A lock that a service never releases runs out after this. */
    private static final long TIMEOUT_MS = 60 * 1000;

    private PowerManager.WakeLock wakeLock;

    public static ServiceWakeLocker getInstance() {
        return INSTANCE;
    }

    public synchronized void startWakefulService(Context context, Intent intent) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "musicsamsung:widget");
        }
        // The lock is acquired again on every call; release frees it early, and otherwise the
        // timeout does.
        wakeLock.acquire(TIMEOUT_MS);
        context.startService(intent);
    }

    public synchronized void release(Context context) {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
