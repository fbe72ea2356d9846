/*
 * Row holder shared by the folder, playlist and artist lists. The constructor inflates the row and
 * colours its text once for the current theme. bindBanner runs on every bind to put the home
 * banner into the row or take it out.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.HomeBannerAd;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

/**
 * A row of item_list_row: image, title and subtitle in the theme's text colours, over a slot for
 * the home banner.
 */
class RowViewHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView title, subtitle;
    private final LinearLayout adLayout;

    RowViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_row, parent, false));
        image = itemView.findViewById(R.id.row_image);
        title = itemView.findViewById(R.id.row_title);
        subtitle = itemView.findViewById(R.id.row_subtitle);
        // The banner slot in every row; it stays empty unless bindBanner fills it.
        adLayout = itemView.findViewById(R.id.ad_layout);
        Context context = parent.getContext();
        String themeKey = ThemeUtils.getThemeKey(context);
        title.setTextColor(e.i(context, themeKey));
        subtitle.setTextColor(e.k(context, themeKey));
    }

    /** Shows the home banner in this row when asked and loaded; clears the slot otherwise. */
    void bindBanner(Activity activity, boolean show) {
        if (show && HomeBannerAd.getInstance().hasAd()) {
            HomeBannerAd.getInstance().showAd(activity, adLayout);
        } else {
            // Clearing on every other bind matters because holders are recycled. Without it, the
            // banner would reappear in whichever row reuses this holder.
            adLayout.removeAllViews();
        }
    }
}
