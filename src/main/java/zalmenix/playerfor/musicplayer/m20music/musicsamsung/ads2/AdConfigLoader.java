/*
 * Reads the stored ad configuration and turns it into frequency settings, on/off switches and ad
 * IDs, falling back to fixed defaults whenever the stored value is empty, cannot be parsed or
 * lacks a key. The first four methods each fetch the whole config string from AdConfigStore, parse
 * it as a JSON object and pick one key. The two section readers hand that key's nested JSON text
 * to Gson to build an AdFrequencyConfig. The remaining getters read single values from
 * AdConfigStore by key. Nothing is kept between calls, so every call goes back to the store and
 * parses again.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zjsoft.funnyad.effects.DensityUtils;

import org.json.JSONObject;

public class AdConfigLoader {
    /**
     * Returns the splashAd section of the stored config. Every failure path, including JSON errors
     * caught below, ends at the disabled default.
     */
    public static AdFrequencyConfig getSplashConfig(Context context) {
        String config = com.zjsoft.baseadlib.data.AdConfigStore.getAdConfig(context);
        AdFrequencyConfig adFrequencyConfig;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject != null) {
                    // optString with a null fallback yields null when splashAd is absent, and
                    // isEmpty treats that like an empty string, so a missing section never reaches
                    // Gson.
                    String splashJson = jsonObject.optString("splashAd", null);
                    if (!TextUtils.isEmpty(splashJson)) {
                        // AdFrequencyConfig has no no-arg constructor, so Gson leaves fields
                        // missing from the JSON at false or 0; for example {"enable":true} gives
                        // interval 0 and showTime 0.
                        adFrequencyConfig = new Gson().fromJson(splashJson, AdFrequencyConfig.class);
                        if (adFrequencyConfig != null) {
                            if ("online".equals("adTest")) {
                                adFrequencyConfig.setEnable(true);
                            }
                            return adFrequencyConfig;
                        }
                    }
                }
            } catch (Exception e) {
                // Malformed JSON is only logged, and control falls through to the default below.
                e.printStackTrace();
            }
        }
        // 24*60*60*1000 = 86,400,000, which is one day if counted in milliseconds; the placement
        // is switched off.
        adFrequencyConfig = new AdFrequencyConfig(false, 24 * 60 * 60 * 1000);
        return adFrequencyConfig;
    }

    /**
     * Returns the playingCardAd section, but only for screens wider than the value DensityUtils
     * gives for 320 dp. At or below that width the result is disabled with interval 0, and the
     * stored config is not consulted.
     */
    public static AdFrequencyConfig getPlayingCardConfig(Context context) {
        String config = com.zjsoft.baseadlib.data.AdConfigStore.getAdConfig(context);
        AdFrequencyConfig adFrequencyConfig;
        if (DensityUtils.getScreenWidth(context) <= DensityUtils.dpToPx(context, 320.0F)) {
            adFrequencyConfig = new AdFrequencyConfig(false, 0);
        } else {
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject jsonObject = new JSONObject(config);
                    if (jsonObject != null) {
                        String splashJson = jsonObject.optString("playingCardAd", null);
                        if (!TextUtils.isEmpty(splashJson)) {
                            adFrequencyConfig = new Gson().fromJson(splashJson, AdFrequencyConfig.class);
                            if (adFrequencyConfig != null) {
                                // A parsed section is returned as stored, with none of the
                                // defaults below merged into it.
                                return adFrequencyConfig;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Default when the section is missing or unparsable: enabled, interval 3,600,000 (one
            // hour in milliseconds) and showTime 10,000 (ten seconds). Unlike the splash default,
            // this one is enabled, so a missing section still shows the card.
            adFrequencyConfig = new AdFrequencyConfig(true, 60 * 60 * 1000, 10 * 1000);
        }
        return adFrequencyConfig;
    }

    /**
     * Reads the top-level HomeBanner flag. The banner stays enabled when the config is empty,
     * fails to parse or lacks the key.
     */
    public static boolean isHomeBannerEnabled(Context context) {
        String config = com.zjsoft.baseadlib.data.AdConfigStore.getAdConfig(context);
        boolean isHomeBannerEnable = true;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject != null) {
                    // Android's optBoolean also accepts the strings "true" and "false"; any other
                    // value gives the fallback true.
                    isHomeBannerEnable = jsonObject.optBoolean("HomeBanner", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isHomeBannerEnable;
    }

    /**
     * Reads the top-level BannerInterval as an int, defaulting to 20 on an empty config, a parse
     * failure or a missing key. The unit is left to callers.
     */
    public static int getBannerInterval(Context context) {
        String config = com.zjsoft.baseadlib.data.AdConfigStore.getAdConfig(context);
        int bannerInterval = 20;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                if (jsonObject != null) {
                    // optInt truncates doubles and numeric strings, so 30.9 or "30.9" becomes 30;
                    // a non-numeric value gives 20.
                    bannerInterval = jsonObject.optInt("BannerInterval", 20);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bannerInterval;
    }

    /**
     * Returns the playing-card ad list as JSON array text. A fixed three-entry array is used when
     * the stored value is null or empty.
     */
    public static String getPlayingCardAdJson(Context context) {
        String playingCardData;
        if ("online".equals("adTest")) {
            playingCardData = context.getSharedPreferences("AdTester", 0).getString("AD_PLAYING_CARD", "[]");
        } else {
            playingCardData = com.zjsoft.baseadlib.data.AdConfigStore.getValue(context, "asdasd");
        }

        if (TextUtils.isEmpty(playingCardData)) {
            playingCardData = "[\"a-n-h\",\"a-n-r\", \"alt\"]";
        }
        return playingCardData;
    }

    /**
     * Returns the home-card ad ID, substituting the fixed fallback when the stored value is null
     * or empty.
     */
    public static String getHomeCardAdId(Context context) {
        String homeCardData;
        if ("online".equals("adTest")) {
            homeCardData = context.getSharedPreferences("AdTester", 0).getString("AD_HOME_CARD", "asdasd");
        } else {
            homeCardData = com.zjsoft.baseadlib.data.AdConfigStore.getValue(context, "AD_HOME_CARD");
        }

        if (TextUtils.isEmpty(homeCardData)) {
            homeCardData = "asdasd";
        }
        return homeCardData;
    }

    /**
     * Same pattern for the playing ad ID stored under AD_PLAYING_I.
     */
    public static String getPlayingAdId(Context context) {
        String playingData;
        if ("online".equals("adTest")) {
            playingData = context.getSharedPreferences("AdTester", 0).getString("AD_PLAYING_I", "zzzzz");
        } else {
            playingData = com.zjsoft.baseadlib.data.AdConfigStore.getValue(context, "AD_PLAYING_I");
        }

        if (TextUtils.isEmpty(playingData)) {
            playingData = "zzzzz";
        }
        return playingData;
    }

    /**
     * Same pattern for the home banner ID stored under AD_HOME_BANNER.
     */
    public static String getHomeBannerAdId(Context context) {
        String homeBannerData;
        if ("online".equals("adTest")) {
            homeBannerData = context.getSharedPreferences("AdTester", 0).getString("AD_HOME_BANNER", "qweqwe");
        } else {
            homeBannerData = com.zjsoft.baseadlib.data.AdConfigStore.getValue(context, "AD_HOME_BANNER");
        }

        if (TextUtils.isEmpty(homeBannerData)) {
            homeBannerData = "qweqwe";
        }
        return homeBannerData;
    }

    /**
     * Same pattern for the home album-card ID stored under AD_HOME_ALBUM_CARD.
     */
    public static String getHomeAlbumCardAdId(Context context) {
        String albumCardData;
        if ("online".equals("adTest")) {
            albumCardData = context.getSharedPreferences("AdTester", 0).getString("AD_HOME_ALBUM_CARD", "1231sdasd");
        } else {
            albumCardData = com.zjsoft.baseadlib.data.AdConfigStore.getValue(context, "AD_HOME_ALBUM_CARD");
        }

        if (TextUtils.isEmpty(albumCardData)) {
            albumCardData = "1231sdasd";
        }
        return albumCardData;
    }
}
