/*
 * Supplies particles for the effect that BaseFunnyAd builds. Each call to a(rect) returns a new
 * array of eight entries, each made by com.zjsoft.funnyad.effects.b.a_2.a from the stored context,
 * the stored provider and the given rect.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.content.Context;
import android.graphics.Rect;

public class ParticleEffectProvider implements com.zjsoft.funnyad.effects.a.a_2 {
    private com.zjsoft.funnyad.effects.a_2 effectProvider;
    private Context context;

    public ParticleEffectProvider(Context context, com.zjsoft.funnyad.effects.a_2 effectProvider) {
        this.effectProvider = effectProvider;
        this.context = context;
    }

    @Override
    public com.zjsoft.funnyad.effects.b.b_2[] a(Rect rect) {
        // The size is fixed at eight, whatever the rect.
        com.zjsoft.funnyad.effects.b.b_2[] particles = new com.zjsoft.funnyad.effects.b.b_2[8];

        for (int i = 0; i < particles.length; i++) {
            particles[i] = com.zjsoft.funnyad.effects.b.a_2.a(context, effectProvider, rect);
        }

        return particles;
    }
}
