// Stand-in for RxBinding's RxSeekBar (obfuscated com.d.a.c.d; RxBinding is an AAR): the change
// events of a SeekBar, through its one OnSeekBarChangeListener.
package com.d.a.c;

import android.widget.SeekBar;

import io.reactivex.Observable;

public final class d {

    // changeEvents
    public static Observable<f> a(SeekBar seekBar) {
        return Observable.create(emitter -> {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    emitter.onNext(new h(progress, fromUser));
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                    emitter.onNext(new i());
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                    emitter.onNext(new j());
                }
            });
            emitter.setCancellable(() -> seekBar.setOnSeekBarChangeListener(null));
        });
    }
}
