/*
 * Tells listeners of PlaybackState.bannerAdLoaded which banner has just loaded.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

public enum BannerType {
    HOME_BANNER,    // 首页banner
    ALBUM_BANNER    // 专辑banner
}
