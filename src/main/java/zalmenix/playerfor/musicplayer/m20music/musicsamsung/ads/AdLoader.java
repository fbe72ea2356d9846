/*
 * Static entry points that each read one ad config JSON string from AdConfigLoader and pass it,
 * with the caller's input, to one AdConfigParser parse method. They return that same input after
 * it has been rebuilt. Each load method pairs a fixed getter with a fixed parse method, and the
 * pairing does not follow the method names, so check both sides before changing one. A single
 * parser is created lazily and shared by every call.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.content.Context;

import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads2.AdConfigLoader;

public class AdLoader {

    private static AdConfigParser parser;
    private static int currentIndex = -1;

    /**
     * Creates the parser on first use; every load method then reuses that one object.
     */
    private static AdConfigParser getParser() {
        if (parser == null) {
            parser = new AdConfigParser();
        }

        return parser;
    }

    public static com.zjsoft.baseadlib.a.d loadHomeAds(Context context, com.zjsoft.baseadlib.a.d input) {
        String jsonArray = AdConfigLoader.getPlayingAdId(context);

        return getParser().parseMopubAds(jsonArray, input);
    }

    public static com.zjsoft.baseadlib.a.d loadBannerAds(Context context, com.zjsoft.baseadlib.a.d input) {
        String jsonArray = AdConfigLoader.getHomeCardAdId(context);

        return getParser().parseInitAds(jsonArray, input);
    }

    /**
     * Builds a fresh four-element list on each call, in the order of the valueOf calls.
     */
    public static ArrayList<Integer> getPriorityIds() {
        ArrayList<Integer> result = new ArrayList<>();
        result.add(Integer.valueOf(""));
        result.add(Integer.valueOf(""));
        result.add(Integer.valueOf(""));
        result.add(Integer.valueOf(""));
        return result;
    }

    public static com.zjsoft.baseadlib.a.d loadAlbumAds(Context context, com.zjsoft.baseadlib.a.d input) {
        String jsonArray = AdConfigLoader.getPlayingCardAdJson(context);

        return getParser().parseInitAds(jsonArray, input);
    }

    public static com.zjsoft.baseadlib.a.d loadPlayerAds(Context context, com.zjsoft.baseadlib.a.d input) {
        String jsonArray = AdConfigLoader.getHomeBannerAdId(context);

        return getParser().parseAds(jsonArray, input);
    }

    public static com.zjsoft.baseadlib.a.d loadPopupAds(Context context, com.zjsoft.baseadlib.a.d input) {
        String jsonArray = AdConfigLoader.getHomeAlbumCardAdId(context);

        return getParser().parseInitAds(jsonArray, input);
    }

}
