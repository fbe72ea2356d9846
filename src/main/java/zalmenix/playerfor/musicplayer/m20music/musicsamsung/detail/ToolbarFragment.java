/*
 * Base for detail screens whose collapsing toolbar and theme follow the colors of a bitmap.
 * Subclasses pass a bitmap to extractPalette, and the chosen swatch color goes to applyColor.
 * applyColor stores it in toolbarColor, calls the onColorChanged hook, then colors the collapsing
 * toolbar's scrim and the activity theme. Subclasses must assign collapsingToolbar themselves.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.view.Menu;
import android.view.MenuInflater;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ColorUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public abstract class ToolbarFragment extends Fragment {

    /**
     * -1 means no color has been extracted yet; subclasses test for it before reapplying.
     */
    protected int toolbarColor = -1;
    protected Context context;
    protected CollapsingToolbarLayout collapsingToolbar;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the action_ads item from the menu on every screen built on this class.
        menu.removeItem(R.id.action_ads);
    }

    protected void onColorChanged(int color) {
    }

    protected void applyColor(int color) {
        // The hook runs even when detached; only the scrim and theme updates below need the
        // activity.
        toolbarColor = color;
        onColorChanged(color);

        if (getActivity() != null){
            if (collapsingToolbar != null) collapsingToolbar.setContentScrimColor(color);
            ColorUtils.applyThemeColor(getActivity(), ThemeUtils.getThemeKey(getActivity()),color);
        }
    }

    // Uses the first swatch found in the bitmap, falling back to the second one
    protected void extractPalette(Bitmap bitmap) {
        // Palette generation runs asynchronously, so applyColor can run after the fragment has
        // left its activity.
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch colorPalette;
                colorPalette = palette.getVibrantSwatch();

                if (colorPalette != null) {
                    applyColor(colorPalette.getRgb());

                } else {
                    colorPalette = palette.getDominantSwatch();

                    // With neither a vibrant nor a dominant swatch, nothing is applied and
                    // toolbarColor keeps its previous value.
                    if (colorPalette != null) {
                        applyColor(colorPalette.getRgb());
                    }
                }
            }
        });
    }
}
