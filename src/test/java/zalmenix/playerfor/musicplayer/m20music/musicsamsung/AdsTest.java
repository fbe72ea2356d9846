/*
 * Robolectric tests of the ad layer when the bundled ad library never delivers an ad. The main
 * pages must lay out their ad slots yet leave them empty, and the banner singletons must report no
 * ad. The config loader must read frequency JSON and id overrides from the ad_config_store
 * preferences and fall back to built-in defaults. The parser must keep or clear the request list
 * depending on its input. Each test starts from TestHost.install, so statics left by other tests
 * do not carry over.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import static testing.TestHost.waitFor;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.zjsoft.baseadlib.a.c_2;
import com.zjsoft.baseadlib.a.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.AdConfigParser;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.AlbumBannerAd;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.HomeBannerAd;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads2.AdConfigLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads2.AdFrequencyConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** The ad slots (ad_layout) of the shown list rows under root. */
    private static List<ViewGroup> slots(View root) {
        List<ViewGroup> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        // Slots are found by the ad_layout id in depth-first order; hidden subtrees are skipped,
        // so rows of pages that are not shown are never counted.
        if (root.getId() == R.id.ad_layout) out.add((ViewGroup) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(slots(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static void store(Application app, String key, String value) {
        // commit writes synchronously, so the loader calls that follow read the new value at once.
        app.getSharedPreferences("ad_config_store", 0).edit().putString(key, value).commit();
    }

    @Test
    public void placementsStayEmptyWithTheNoAdsLibrary() throws Exception {
        Application app = TestHost.install();
        TestHost.addSampleLibrary();
        // This fifth song on a new album brings the albums to four: First Light, After Dark, Still
        // Water and Late Set.
        TestHost.addSong("Jazz", "Blue Hour", "Mira Stone", "Late Set", 1, null);
        MainActivity main = TestHost.start();
        View root = main.getWindow().getDecorView();
        // Four albums: the grid's row 2 is the album banner's place (interval 20); the first row
        // of the playlist, folder and artist pages holds the home banner's.
        for (int page : new int[]{0, 1, 2, 4}) {
            main.showPage(page);
            ShadowLooper.idleMainLooper();
            // The test waits until the slots exist (four on page 0, at least one elsewhere), so
            // the emptiness check cannot pass on a page that has not been laid out yet.
            waitFor(() -> slots(root).size() >= (page == 0 ? 4 : 1));
            for (ViewGroup slot : slots(root)) assertEquals(0, slot.getChildCount());
        }
        assertFalse(HomeBannerAd.getInstance().hasAd());
        assertFalse(AlbumBannerAd.getInstance().hasAd());

        // The funny ad's loads fail: nothing shows, and it can be asked again.
        ViewGroup container = main.findViewById(R.id.ad_container);
        shadowOf(main).clickMenuItem(R.id.action_ads);
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        shadowOf(main).clickMenuItem(R.id.action_ads);
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void configGettersReadTheStoreAndFallBack() throws Exception {
        Application app = TestHost.install();
        // Nothing stored: the defaults.
        AdFrequencyConfig splash = AdConfigLoader.getSplashConfig(app);
        assertFalse(splash.isEnable());
        // 86400000 ms is 24 × 60 × 60 × 1000, a one-day interval.
        assertEquals(86400000L, splash.getInterval());
        assertTrue(AdConfigLoader.isHomeBannerEnabled(app));
        assertEquals(20, AdConfigLoader.getBannerInterval(app));
        assertEquals("[\"a-n-h\",\"a-n-r\", \"alt\"]", AdConfigLoader.getPlayingCardAdJson(app));
        assertEquals("asdasd", AdConfigLoader.getHomeCardAdId(app));
        assertEquals("zzzzz", AdConfigLoader.getPlayingAdId(app));
        assertEquals("qweqwe", AdConfigLoader.getHomeBannerAdId(app));
        assertEquals("1231sdasd", AdConfigLoader.getHomeAlbumCardAdId(app));
        // A 320dp screen never gets the playing card.
        assertFalse(AdConfigLoader.getPlayingCardConfig(app).isEnable());

        // A single JSON object under ad_config holds all the frequency settings, and each getter
        // reads only its own key from it.
        store(app, "ad_config", "{\"splashAd\":{\"enable\":true,\"interval\":5000},\"HomeBanner\":false,"
                + "\"BannerInterval\":6,\"playingCardAd\":{\"enable\":false,\"interval\":1000,\"showTime\":500}}");
        // Each id key stores its own name followed by "!", so every assertion shows which key a
        // getter read; the playing card JSON comes from the key asdasd.
        for (String key : new String[]{"AD_HOME_CARD", "AD_PLAYING_I", "AD_HOME_BANNER", "AD_HOME_ALBUM_CARD", "asdasd"}) {
            store(app, key, key + "!");
        }
        splash = AdConfigLoader.getSplashConfig(app);
        assertTrue(splash.isEnable());
        assertEquals(5000L, splash.getInterval());
        assertFalse(AdConfigLoader.isHomeBannerEnabled(app));
        assertEquals(6, AdConfigLoader.getBannerInterval(app));
        assertEquals("AD_HOME_CARD!", AdConfigLoader.getHomeCardAdId(app));
        assertEquals("AD_PLAYING_I!", AdConfigLoader.getPlayingAdId(app));
        assertEquals("AD_HOME_BANNER!", AdConfigLoader.getHomeBannerAdId(app));
        assertEquals("AD_HOME_ALBUM_CARD!", AdConfigLoader.getHomeAlbumCardAdId(app));
        assertEquals("asdasd!", AdConfigLoader.getPlayingCardAdJson(app));
        // Widening the screen to 411dp means the playing card config is read from the store
        // instead of being forced off.
        RuntimeEnvironment.setQualifiers("w411dp");
        AdFrequencyConfig card = AdConfigLoader.getPlayingCardConfig(app);
        assertFalse(card.isEnable());
        assertEquals(1000L, card.getInterval());
        assertEquals(500L, card.getShowTime());

        // A key of the wrong kind, or a config that does not parse, gives the defaults.
        store(app, "ad_config", "{\"BannerInterval\":\"often\",\"splashAd\":\"\"}");
        assertEquals(20, AdConfigLoader.getBannerInterval(app));
        assertFalse(AdConfigLoader.getSplashConfig(app).isEnable());
        // With JSON that does not parse, every getter falls back. The w411dp qualifier set above
        // still applies, which is why the playing card comes back enabled with its defaults of
        // 3600000 ms and 10000 ms.
        store(app, "ad_config", "{broken");
        assertEquals(20, AdConfigLoader.getBannerInterval(app));
        assertTrue(AdConfigLoader.isHomeBannerEnabled(app));
        assertEquals(86400000L, AdConfigLoader.getSplashConfig(app).getInterval());
        card = AdConfigLoader.getPlayingCardConfig(app);
        assertTrue(card.isEnable());
        assertEquals(3600000L, card.getInterval());
        assertEquals(10000L, card.getShowTime());
    }

    @Test
    public void parserKeepsTheListOnBadInput() {
        AdConfigParser parser = new AdConfigParser();
        // The null is cast so the compiler can pick a constructor overload; the test only adds to
        // the list and reads its size.
        d input = new d((com.zjsoft.baseadlib.a.b.d) null);
        // Two requests: one with an empty id and one with id2.
        input.add(new c_2("t", ""));
        input.add(new c_2("t", "id2"));

        // Lists that do not parse, as the built-in ids, leave the requests as they are.
        assertEquals(2, parser.parseAds("qweqwe", input).size());
        assertEquals(2, parser.parseInitAds("1231sdasd", input).size());
        // A list naming no known ad type leaves no request.
        assertEquals(0, parser.parseAds("[\"x\"]", input).size());
    }
}
