/*
 * Rebuilds an ad input list in place from a JSON array of type strings. Each of the three parse
 * methods walks the array and sends each entry through its own chain of type checks to a findAd
 * lookup. It collects the hits, then clears the input and refills it with them, so the result
 * follows the JSON order rather than the input's. All branches share the adUnitId field as the
 * lookup key, except one branch in parseMopubAds. AdLoader picks which parse method applies to
 * which config string.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdConfigParser {
    /**
     * Shared lookup key that every branch passes to findAd as adUnit, apart from one branch in
     * parseMopubAds.
     */
    String adUnitId = null;

    public com.zjsoft.baseadlib.a.d parseAds(String jsonArray, com.zjsoft.baseadlib.a.d input) {
        if (jsonArray == null || jsonArray.equals("")) {
            return input;
        }

        try {
            JSONArray jsArray = new JSONArray(jsonArray);
            // Hits are gathered here first so that input is rewritten only after the whole array
            // has been walked; findAd keeps searching the original entries throughout.
            ArrayList<com.zjsoft.baseadlib.a.c_2> tmpData = new ArrayList<com.zjsoft.baseadlib.a.c_2>();

            for (int i = 0; i < jsArray.length(); i++) {
                String type = jsArray.getString(i);

                com.zjsoft.baseadlib.a.c_2 ad = null;
                // Thirteen branches in all; the first that matches decides the lookup, and only
                // the tenth changes the item it finds.
                if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                    if (ad != null) {
                        // The flag is written into the same object that is re-added to input, so
                        // it is still there after the list is rebuilt; the null check covers types
                        // that resolve to nothing.
                        ad.b().b().putBoolean("only_init", true);
                    }
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                }

                if (ad != null) {
                    tmpData.add(ad);
                }
            }

            // Replacing the contents rather than building a new object means callers holding input
            // see the new order; the return value is that same reference.
            input.clear();
            input.addAll(tmpData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Same flow and failure rules as parseAds, with nine branches; the sixth sets only_init on its
     * match.
     */
    public com.zjsoft.baseadlib.a.d parseInitAds(String jsonArray, com.zjsoft.baseadlib.a.d input) {
        if (jsonArray == null || jsonArray.equals("")) {
            return input;
        }

        try {
            JSONArray jsArray = new JSONArray(jsonArray);
            ArrayList<com.zjsoft.baseadlib.a.c_2> tmpData = new ArrayList<com.zjsoft.baseadlib.a.c_2>();

            for (int i = 0; i < jsArray.length(); i++) {
                String type = jsArray.getString(i);

                com.zjsoft.baseadlib.a.c_2 ad = null;
                if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                    if (ad != null) {
                        ad.b().b().putBoolean("only_init", true);
                    }
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                }

                if (ad != null) {
                    tmpData.add(ad);
                }
            }

            input.clear();
            input.addAll(tmpData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Same flow with six branches; the fifth looks up by com.zjsoft.mopub.a_2.b instead of
     * adUnitId, so it matches items filed under a different unit.
     */
    public com.zjsoft.baseadlib.a.d parseMopubAds(String jsonArray, com.zjsoft.baseadlib.a.d input) {
        if (jsonArray == null || jsonArray.equals("")) {
            return input;
        }

        try {
            JSONArray jsArray = new JSONArray(jsonArray);
            ArrayList<com.zjsoft.baseadlib.a.c_2> tmpData = new ArrayList<com.zjsoft.baseadlib.a.c_2>();

            for (int i = 0; i < jsArray.length(); i++) {
                String type = jsArray.getString(i);

                com.zjsoft.baseadlib.a.c_2 ad = null;
                if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                } else if (type.equals("")) {
                    ad = findAd(com.zjsoft.mopub.a_2.b, "", input);
                } else if (type.equals("")) {
                    ad = findAd(adUnitId, "", input);
                }

                if (ad != null) {
                    tmpData.add(ad);
                }
            }

            input.clear();
            input.addAll(tmpData);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return input;
    }

    /**
     * Linear scan returning the first item whose a() equals adUnit and whose c() agrees with id,
     * or null when none does. Agreement means both are empty, or both are non-empty and equal.
     * TextUtils.isEmpty treats null as empty, so an id of null matches an item whose c() is null
     * or empty, while id "x" matches only c() "x", not null or "y".
     */
    public com.zjsoft.baseadlib.a.c_2 findAd(String adUnit, String id, com.zjsoft.baseadlib.a.d inputList) {
        com.zjsoft.baseadlib.a.c_2 result = null;

        for (com.zjsoft.baseadlib.a.c_2 item : inputList) {
            if (item.a().equals(adUnit)) {
                if ((TextUtils.isEmpty(id) && TextUtils.isEmpty(item.c())) ||
                        (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(item.c()) && id.equals(item.c()))) {
                    result = item;
                    break;
                }
            }
        }

        return result;
    }
}
