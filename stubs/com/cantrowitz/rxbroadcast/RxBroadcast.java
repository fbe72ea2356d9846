// Stand-in for RxBroadcast (an AAR): local broadcasts as a stream, through the support
// LocalBroadcastManager that the senders use.
package com.cantrowitz.rxbroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import io.reactivex.Observable;

public final class RxBroadcast {

    /** Registered on subscribe, unregistered on dispose. */
    public static Observable<Intent> fromLocalBroadcast(Context context, IntentFilter filter) {
        return Observable.create(emitter -> {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    emitter.onNext(intent);
                }
            };
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.registerReceiver(receiver, filter);
            emitter.setCancellable(() -> manager.unregisterReceiver(receiver));
        });
    }
}
