/*
 * Implements the effect interface with no members of its own, and the constructor ignores the
 * activity it is given.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.app.Activity;

/** The particle settings handed to the floating ad's effect; the no-ads library reads none of them. */
public class ParticleConfig implements com.zjsoft.funnyad.effects.a_2 {

    public ParticleConfig(Activity activity) {
    }
}
