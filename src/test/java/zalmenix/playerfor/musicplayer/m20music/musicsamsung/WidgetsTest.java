/*
 * Checks the home-screen widgets end to end. A widget is placed through the AppWidgetManager
 * shadow and songs are played through TestHost. The widget's IntentService is then run by hand so
 * that its RemoteViews land on the widget. The drawn views are read back for text, for images
 * compared pixel by pixel with app drawables, and for the intent each button starts. The helpers
 * share the application shadow's record of started services: started reads it, while runService
 * and tap clear it, so each check sees only later starts.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung;

import static testing.TestHost.waitFor;
import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import testing.TestHost;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.QueueFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop.IconWidget;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop.SmallWidget;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop.SmallWidgetIntentService;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop.StandardWidget;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.desktop.StandardWidgetIntentService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetsTest.ProviderUpdates.class)
public class WidgetsTest {

    /** The host's part that Robolectric lacks: an update for a provider reaches all its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // When the provider has no placed widget, the id array is empty and the views go
            // nowhere.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Action prefix that the button intents are matched against, as in P + "next".
     */
    private static final String P = MusicService.PREFIX;
    private Application app;
    private ShadowAppWidgetManager widgets;
    private long one, three;

    @Before
    public void setUp() throws Exception {
        app = TestHost.install();
        long[] songs = TestHost.addThreeSongs();
        one = songs[0];
        three = songs[2];
        TestHost.bind();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private Intent started(Class<?> type) {
        // Idles first so that starts posted to the main looper are recorded; the last matching
        // start wins, and null means there was none.
        ShadowLooper.idleMainLooper();
        Intent intent = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(type.getName())) intent = started;
        }
        return intent;
    }

    /** Hands the latest start of the widget's IntentService to its onHandleIntent, as Android would. */
    private void runService(Class<? extends IntentService> type) throws Exception {
        Intent intent = started(type);
        assertNotNull(intent);
        // Cleared here so that the next started() sees only starts made after this point.
        shadowOf(app).clearStartedServices();
        // create() runs the service's onCreate. onHandleIntent is protected, so it is reached by
        // reflection, and getDeclaredMethod finds it only if the class itself declares it.
        IntentService service = Robolectric.buildIntentService(type, intent).create().get();
        Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Bitmap image(View root, int id) {
        // Requires a BitmapDrawable in the ImageView; any other drawable fails the cast.
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    private boolean shows(View root, int id, int drawable) {
        // sameAs holds only for equal size, configuration and pixels, so the drawn image must
        // match the decoded resource exactly.
        return image(root, id).sameAs(BitmapFactory.decodeResource(app.getResources(), drawable));
    }

    /** The service or activity intent that a tap on the view starts. */
    private Intent tap(View root, int id) {
        // Clears first so the intent returned is the one this click starts. A service start wins
        // over an activity start, and null comes back when neither happened.
        shadowOf(app).clearStartedServices();
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).peekNextStartedService();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void iconWidgetOpensTheApp() {
        int id = widgets.createWidget(IconWidget.class, R.layout.widget_icon);
        Intent open = tap(widgets.getViewFor(id), R.id.imageView_cover);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void standardWidgetShowsTrackCoverAndControls() throws Exception {
        int id = widgets.createWidget(StandardWidget.class, R.layout.widget_standard);
        // The cover is added before play, and the following run of the service draws it 300 px
        // wide with the app's red at (1, 1).
        TestHost.addCover(one);
        TestHost.play(one);
        runService(StandardWidgetIntentService.class);
        View view = widgets.getViewFor(id);
        assertEquals("One", text(view, R.id.textView_title));
        assertEquals("Ann - First", text(view, R.id.textView_subtitle));
        assertTrue(shows(view, R.id.image_playpause, R.drawable.icon_pause_big_vector));
        assertTrue(shows(view, R.id.image_favourite, R.drawable.icon_favourite_vector));
        Bitmap cover = image(view, R.id.imageView_cover);
        assertEquals(300, cover.getWidth());
        assertEquals(app.getColor(R.color.red), cover.getPixel(1, 1));

        // Prev sends the ".force" form of the previous action; next and play/pause send the plain
        // ones.
        assertEquals(P + "next", tap(view, R.id.image_next).getAction());
        assertEquals(P + "previous.force", tap(view, R.id.image_prev).getAction());
        assertEquals(P + "togglepause", tap(view, R.id.image_playpause).getAction());
        assertEquals(MainActivity.class.getName(), tap(view, R.id.imageView_cover).getComponent().getClassName());
        // The queue button opens the app on the queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap(view, R.id.image_playqueue)).setup().get();
        // The queue intent starts a fresh MainActivity; waitFor polls until a QueueFragment fills
        // fragment_container and shows the song "One".
        waitFor(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            return shown instanceof QueueFragment && TestHost.texts(shown.getView()).contains("One");
        });

        // The favourite button toggles the shown song, and the widget redraws with it.
        tap(view, R.id.image_favourite);
        // The tap above only starts the widget service, so runService must follow before the
        // redraw. The view is fetched again because the widget now holds new views.
        runService(StandardWidgetIntentService.class);
        view = widgets.getViewFor(id);
        assertTrue(shows(view, R.id.image_favourite, R.drawable.icon_favourite_added_vector));
        tap(view, R.id.image_favourite);
        runService(StandardWidgetIntentService.class);
        assertTrue(shows(widgets.getViewFor(id), R.id.image_favourite, R.drawable.icon_favourite_vector));
    }

    @Test
    public void smallWidgetFollowsTheService() throws Exception {
        int id = widgets.createWidget(SmallWidget.class, R.layout.widget_small);
        TestHost.play(three);
        runService(SmallWidgetIntentService.class);
        assertTrue(shows(widgets.getViewFor(id), R.id.image_playpause, R.drawable.icon_pause_vector));
        // tap only records the play/pause intent, so it is handed straight to the service with
        // flags 0 and start id 1; the following run then draws the play icon.
        TestHost.service.onStartCommand(tap(widgets.getViewFor(id), R.id.image_playpause), 0, 1);
        runService(SmallWidgetIntentService.class);
        View view = widgets.getViewFor(id);
        assertEquals("Three", text(view, R.id.textView_title));
        assertEquals("Bob", text(view, R.id.textView_subtitle));
        assertTrue(shows(view, R.id.image_playpause, R.drawable.icon_play_vector));
        // No cover was added for song three in this test, so the small background is shown in its
        // place.
        assertTrue(shows(view, R.id.imageView_cover, R.drawable.widget_small_bg));
        assertEquals(P + "next", tap(view, R.id.image_next).getAction());
        assertEquals(P + "previous.force", tap(view, R.id.image_prev).getAction());
    }

    @Test
    public void withoutASongOrExtrasOrPermission() throws Exception {
        // Placed while nothing plays: onUpdate has the bound service send its state, with no song.
        int id = widgets.createWidget(StandardWidget.class, R.layout.widget_standard);
        // waitFor retries started(), which idles the main looper each time, until the start from
        // onUpdate appears.
        waitFor(() -> started(StandardWidgetIntentService.class) != null);
        runService(StandardWidgetIntentService.class);
        View view = widgets.getViewFor(id);
        // With no song, the title is empty and the play icon and large background are drawn.
        assertEquals("", text(view, R.id.textView_title));
        assertTrue(shows(view, R.id.image_playpause, R.drawable.icon_play_big_vector));
        assertTrue(shows(view, R.id.imageView_cover, R.drawable.widget_big_bg));
        // No song to mark as favourite.
        shadowOf(app).clearBroadcastIntents();
        tap(view, R.id.image_favourite);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> (P + "playlistchanged").equals(i.getAction())));
        assertNull(started(StandardWidgetIntentService.class));

        // Other broadcasts reach updateWidget with null extras, which draws nothing.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()));
        // started() idles the looper, so the broadcast above is delivered before both checks.
        assertNull(started(StandardWidgetIntentService.class));
        assertNull(started(SmallWidgetIntentService.class));

        // Without the storage permission the widget only links the cover to the app.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permission denied, playing starts no widget service, yet the cover's intent
        // still carries the extra Sender set to "StandardWidget".
        TestHost.play(one);
        assertNull(started(StandardWidgetIntentService.class));
        assertEquals("StandardWidget", tap(widgets.getViewFor(id), R.id.imageView_cover).getStringExtra("Sender"));
    }
}
