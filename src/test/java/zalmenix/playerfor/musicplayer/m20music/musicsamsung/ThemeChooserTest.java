/*
 * Drives the theme colour chooser as a user would: openChooser reaches ThemeColorChooserActivity
 * through MainActivity's menu, swatches lists the colour items in adapter order, and checked reads
 * an item's mark. The test picks a plain colour and then an image theme. After each pick it checks
 * the value stored under KEY, the preview tint, the combined background and the status bar. It
 * then resumes MainActivity and reopens the chooser to check that the stored theme is applied and
 * marked.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import android.app.Application;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.afollestad.appthemeengine.e;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.ThemeColorChooserActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class ThemeChooserTest {

    /**
     * Theme-engine key read back through e.c; with the suffix ".primary_dark" it also names the
     * dark colour in the "theme_engine" preferences.
     */
    private static final String KEY = "light_theme";

    /** Opens the chooser from MainActivity's menu, as the user does. */
    private static ThemeColorChooserActivity openChooser(Application app, MainActivity main) {
        // Robolectric only records the start, so the intent is taken from the application's shadow
        // and checked for its target class. It is then fed to buildActivity, so the chooser gets
        // the same extras, and setup() takes the activity to resumed.
        shadowOf(main).clickMenuItem(R.id.action_theme);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeColorChooserActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ThemeColorChooserActivity.class, started).setup().get();
    }

    /** The swatch views of the colour list, in adapter order. */
    private static List<View> swatches(ThemeColorChooserActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_color_list);
        List<View> found = new ArrayList<>();
        collect(list, found);
        // Sized by the adapter, so 13 items give 13 slots; each iv_color's parent goes to its
        // adapter position, and an item not attached to the list leaves its slot null.
        View[] items = new View[list.getAdapter().getItemCount()];
        for (View swatch : found) {
            View item = (View) swatch.getParent();
            items[list.getChildAdapterPosition(item)] = item;
        }
        return Arrays.asList(items);
    }

    /**
     * Depth-first, testing the view itself before its children, so an iv_color is found at any
     * nesting.
     */
    private static void collect(View view, List<View> out) {
        if (view.getId() == R.id.iv_color) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * INVISIBLE and GONE both count as unmarked.
     */
    private static boolean checked(View item) {
        return item.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pickingAColourStoresItAndChangesThePreview() throws Exception {
        Application app = TestHost.install();
        MainActivity main = TestHost.start();
        ThemeColorChooserActivity activity = openChooser(app, main);
        List<View> items = swatches(activity);
        assertEquals(13, items.size());
        // Nothing stored matches: the first (image) theme is marked and previewed.
        assertTrue(checked(items.get(0)));
        ImageView header = activity.findViewById(R.id.iv_preview_header);
        View combined = activity.findViewById(R.id.ll_combine_img);

        // Idling the main looper runs the work the click posted, so the stored value, status bar
        // and preview are settled before they are read.
        items.get(7).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0xFF2196F3, e.c(activity, KEY));
        // Mode 0 is MODE_PRIVATE; a missing entry reads as the default 0, so the next check
        // requires a stored dark colour that differs from the primary one.
        int dark = app.getSharedPreferences("theme_engine", 0).getInt(KEY + ".primary_dark", 0);
        assertTrue(dark != 0xFF2196F3 && dark != 0);
        assertEquals(dark, activity.getWindow().getStatusBarColor());
        // Relies on PorterDuffColorFilter equality, which compares colour and mode.
        assertEquals(new PorterDuffColorFilter(0xFF2196F3, PorterDuff.Mode.DST_ATOP), header.getColorFilter());
        assertNull(combined.getBackground());
        // Item views are collected again because the list may rebind or reuse them after a click.
        items = swatches(activity);
        assertTrue(checked(items.get(7)));
        assertFalse(checked(items.get(0)));

        // An image theme shows its background and no tint.
        items.get(1).performClick();
        ShadowLooper.idleMainLooper();
        // The image theme at position 1 stores 2 rather than an ARGB colour.
        assertEquals(2, e.c(activity, KEY));
        assertNull(header.getColorFilter());
        assertEquals(0xFF1A237E, ((ColorDrawable) combined.getBackground()).getColor());
        assertEquals(0xFF121858, activity.getWindow().getStatusBarColor());

        // Back on the main screen, the toolbar and tabs take the theme's colour, the status bar its dark one.
        getInstrumentation().callActivityOnResume(main);
        assertEquals(0xFF1A237E, ((ColorDrawable) main.findViewById(R.id.main_toolbar).getBackground()).getColor());
        assertEquals(0xFF1A237E, ((ColorDrawable) main.findViewById(R.id.tabs).getBackground()).getColor());
        assertEquals(0xFF121858, main.getWindow().getStatusBarColor());

        // Opened again, the stored colour is the one marked.
        items = swatches(openChooser(app, main));
        assertTrue(checked(items.get(1)));
        assertFalse(checked(items.get(0)));
    }
}
