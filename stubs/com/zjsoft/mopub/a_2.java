// Stand-in for the MoPub adapter of the ad library (obfuscated name): its ad-type key.
package com.zjsoft.mopub;

public class a_2 {
    public static String b = "mopub";
}
