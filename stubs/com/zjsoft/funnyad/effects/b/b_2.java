// Stand-in for the ad library's particle (obfuscated name); the no-ads stand-ins never draw it.
package com.zjsoft.funnyad.effects.b;

public class b_2 {
}
