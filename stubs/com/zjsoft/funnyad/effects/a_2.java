// Stand-in for the ad library's particle settings type (obfuscated name); the app's
// ads.ParticleConfig implements it.
package com.zjsoft.funnyad.effects;

public interface a_2 {
}
