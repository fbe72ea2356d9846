/*
 * Lets the user pick an app theme colour from a two-row horizontal grid and shows a
 * header-and-content preview of it. onCreate loads the light and dark colour arrays and finds
 * which entry equals the value from e.c(this, a()). It passes that index to ThemeColorAdapter and
 * to updatePreview. The adapter calls back onColorSelected, which redraws the preview, calls
 * a_2.b, refreshes the status bar and releases the two banner ads. onWindowFocusChanged sizes the
 * preview to the space left above the bottom area, and showDebugActivity with checkRapidTap forms
 * a rapid-tap gate for opening a debug activity.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.appthemeengine.e;
import com.littleboy.NB;
import com.zjsoft.funnyad.effects.DensityUtils;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.AlbumBannerAd;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.HomeBannerAd;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.ThemeColorAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ThemeColors;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.DebugFlags;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

public class ThemeColorChooserActivity extends BaseThemedActivity implements com.afollestad.appthemeengine.a.a_2,
        ThemeColorAdapter.OnColorSelectedListener {

    Toolbar toolbar;

    ActionBar actionBar;

    RecyclerView colorList;

    ImageView headerPreview;

    ImageView contentPreview;

    ThemeColorAdapter adapter;

    LinearLayout combinedImageLayout;

    LinearLayout bottomArea;

    /**
     * Uptime in milliseconds of the previous counted tap; 0 means no tap sequence is in progress.
     */
    long lastClickTime = 0L;

    /**
     * Number of quick taps counted after the first tap of the current sequence.
     */
    int clickCount = 0;

    private int[] colors = null;
    private int[] darkColors = null;
    /**
     * Index into colors of the colour shown as chosen at start; it stays 0 when no entry matches.
     */
    private int selectedIndex = 0;


    @Override
    protected void onDestroy() {
        super.onDestroy();

        MusicUtils.release();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NB.loadAndShowLoading("las_theme_color_chooser_activity", this);
        setContentView(R.layout.activity_theme_color_chooser);


        // Both arrays must be loaded before setupViews, which hands them to the adapter, and
        // before updatePreview, which indexes colors.
        colors = ThemeColors.getColors(this);
        darkColors = ThemeColors.getDarkColors(this);

        int currentApplyColor = e.c(this, a());

        //获取当前颜色是第几个颜色，选中
        for (int i = 0; i < colors.length; i++) {

            // There is no break, so if the array holds the same colour twice the last matching
            // index wins; with no match selectedIndex keeps its default 0.
            if (currentApplyColor == colors[i])
                selectedIndex = i;
        }

        /* Initialize views */

        bindViews();

        // bindViews must run first, because setupViews and updatePreview dereference the view
        // fields it fills.
        setupViews();

        updatePreview(selectedIndex);

        updateStatusBarColor();
    }

    @Override
    public int b() {

        // Reads the dark_theme preference, which is false when unset, and returns the matching
        // style resource.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dark_theme", false))
            return R.style.AppThemeDark;
        else
            return R.style.AppThemeLight;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.logScreen(this, "皮肤主题选择页面");
    }

    private void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        combinedImageLayout = (LinearLayout) findViewById(R.id.ll_combine_img);

        headerPreview = (ImageView) findViewById(R.id.iv_preview_header);

        contentPreview = (ImageView) findViewById(R.id.iv_preview_content);

        bottomArea = (LinearLayout) findViewById(R.id.rl_bottom_area);

        colorList = (RecyclerView) findViewById(R.id.rv_color_list);
    }

    private void setupViews() {

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.theme);
        }

        colorList.setItemAnimator(null);

        // Two rows scrolling sideways; the adapter also gets this activity as its selection
        // listener and the starting index to mark.
        colorList.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        adapter = new ThemeColorAdapter(this, colors, darkColors, this, selectedIndex);

        colorList.setAdapter(adapter);


        if ("online".equals("adTest"))
            this.headerPreview.setOnClickListener(this::onPreviewClick);
    }

    final void onPreviewClick(View v) {
        showDebugActivity();
    }


    private void showDebugActivity() {

        // Once the static debugEnabled flag is set, every later call opens the debug screen
        // without the tap check; the toast shows only on the call that sets the flag.
        if (DebugFlags.debugEnabled || checkRapidTap()) {
            if (!DebugFlags.debugEnabled) {
                DebugFlags.debugEnabled = true;
                Toast.makeText(this, "DEBUG ON", Toast.LENGTH_SHORT).show();
            }

            try {
                Intent intent = new Intent();
                // The target is named by a string built from the package name, so if that activity
                // cannot be started the exception from startActivity is caught below and only
                // printed.
                intent.setClassName(getPackageName(), getPackageName() + ".adtest.DebugAdActivity");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 每次点击间隔小于此值说明是连续点击，超过则重置
     */
    private static final long TAP_DELAY = 700L;

    /**
     * 连续点击次数达到此数字时触发，进入DebugAdActivity
     */
    private static final int CLICK_LIMIT = 10;


    /**
     * 连续点击次数达到limit时返回true并重新计数；否则返回false。
     */
    private boolean checkRapidTap() {
        // elapsedRealtime is monotonic, so a change of the wall clock cannot break the interval
        // test.
        final long now = SystemClock.elapsedRealtime();
        boolean success = false;
        // A tap after a reset only starts the sequence and counts nothing. With taps 500 ms apart,
        // tap 1 stores the time and taps 2 to 11 raise clickCount to 10, so the 11th tap returns
        // true.
        if (lastClickTime == 0) {
            //第一次按
            lastClickTime = now;
        } else {

            long delay = now - lastClickTime;
            if (delay < TAP_DELAY) {

                clickCount++;
                lastClickTime = now;
                if (clickCount >= CLICK_LIMIT) {
                    success = true;
                    // lastClickTime is kept after a success, so ten more quick taps fire again.
                    clickCount = 0;
                }
            } else {
                //点击间隔超过范围，重置
                lastClickTime = 0;
                // The slow tap itself is dropped rather than starting a new sequence; the tap
                // after it becomes the first.
                clickCount = 0;
            }
        }

        return success;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, both gaining and losing, and relies on layout being done so
        // that getTop and getBottom hold real positions.
        super.onWindowFocusChanged(hasFocus);


        // Pixels between the toolbar's bottom edge and the bottom area's top. For example, toolbar
        // bottom 200 and area top 1500 give 1300, and at density 3 the 74 dp margin (222 px)
        // leaves 1078 for the image.
        int bottomAreaTop = bottomArea.getTop() - toolbar.getBottom();

        int imageHeight = bottomAreaTop - DensityUtils.dpToPx(this, 74);

        // The screen width in pixels, passed with the height budget and the 540 by 960 ratio.
        int padding = DensityUtils.getScreenWidth(this);

        MusicUtils.resizeToAspect(this.combinedImageLayout, padding, imageHeight, 540, 960);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {

            // The up arrow enabled in setupViews closes the screen, like back.
            case android.R.id.home:
                finish();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Logged after super, from the value e.c(this, a()) returns at that moment. For an opaque
        // colour Integer.toHexString gives all eight digits, so 0xFF2196F3 becomes #FF2196F3.
        Analytics.logEvent(this,
                "皮肤主题",
                "类型", '#' + Integer.toHexString(e.c(this, a())).toUpperCase());
    }


    /**
     * Clears any tint left by the default branch of updatePreview, so switching from a tinted
     * colour to value 1, 2 or 3 shows the background image untinted.
     */
    private void setPreviewBackground(int resId) {
        this.contentPreview.setImageResource(R.drawable.preview_content_bmp);
        this.headerPreview.setColorFilter(null);
        this.contentPreview.setColorFilter(null);
        this.combinedImageLayout.setBackgroundResource(resId);
    }

    private void updatePreview(int index) {

        int color = colors[index];

        // opColor is the tint MusicUtils derives from the colour. When it equals the colour
        // itself, or the colour is 1 to 3, the alternative header image is used.
        final int opColor = MusicUtils.getTintColor(color);

        this.headerPreview.setVisibility(View.VISIBLE);
        this.contentPreview.setVisibility(View.VISIBLE);

        //设置header的颜色
        if (color == opColor || (color >= 1 && color <= 3)) //背景和控件同一种颜色
            this.headerPreview.setImageResource(R.drawable.preview_header_others);
        else
            this.headerPreview.setImageResource(R.drawable.preview_header_for_white);


        // Values 1, 2 and 3 get a background image from ThemeColors. Every other value removes the
        // background and tints the header and content images with the colour and its tint in
        // DST_ATOP mode.
        switch (color) {
            case 1:
                setPreviewBackground(ThemeColors.getPreviewBackground(color));
                break;
            case 2:
                setPreviewBackground(ThemeColors.getPreviewBackground(color));
                break;
            case 3:
                setPreviewBackground(ThemeColors.getPreviewBackground(color));
                break;
            default:
                this.combinedImageLayout.setBackground(null);
                this.contentPreview.setImageResource(R.drawable.preview_content);
                this.headerPreview.setColorFilter(color, PorterDuff.Mode.DST_ATOP);
                this.contentPreview.setColorFilter(opColor, PorterDuff.Mode.DST_ATOP);
        }

    }

    @Override
    public void onColorSelected(int index) {

        // Order matters: the preview is redrawn, then a_2.b is called, then updateStatusBarColor
        // reads e.c(this, a()) afresh.
        updatePreview(index);

        com.afollestad.appthemeengine.a_2.b(this, a());

        updateStatusBarColor();

        // Both banner ad singletons are released on every selection, not only when the colour
        // changes.
        HomeBannerAd.getInstance().release(this);
        AlbumBannerAd.getInstance().release(this);

    }

    /**
     * Update status bar color
     */
    private void updateStatusBarColor() {
        // setStatusBarColor exists only from API 21. For values other than 1 to 3 the status bar
        // is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int currentApplyColor = e.c(this, a());
            switch (currentApplyColor) {

                case 1:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg1));
                    break;
                case 2:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg2));
                    break;
                case 3:
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_theme_bg3));
                    break;
            }
        }
    }
}
