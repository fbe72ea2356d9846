package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.ads.HomeBannerAd;

/**
 * A row of item_list_row: image, title and subtitle, over a slot for the home banner.
 */
class RowViewHolder extends RecyclerView.ViewHolder {
    final ImageView image;
    final TextView title, subtitle;
    private final LinearLayout adLayout;

    RowViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.row_image);
        title = itemView.findViewById(R.id.row_title);
        subtitle = itemView.findViewById(R.id.row_subtitle);
        adLayout = itemView.findViewById(R.id.ad_layout);
    }

    /** Shows the home banner in this row when asked and loaded; clears the slot otherwise. */
    void bindBanner(Activity activity, boolean show) {
        if (show && HomeBannerAd.getInstance().hasAd()) {
            HomeBannerAd.getInstance().showAd(activity, adLayout);
        } else {
            adLayout.removeAllViews();
        }
    }
}
