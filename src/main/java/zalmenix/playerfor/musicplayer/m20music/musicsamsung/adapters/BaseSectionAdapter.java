/*
 * Adds to a RecyclerView adapter the hooks the index scroller needs: the items it sections, and
 * how many header rows come before them (none by default).
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionItem;

/**
 * A list whose rows are the section items of the index scroller, after getHeaderCount() header
 * rows. Subclasses that show a banner read bannerEnabled.
 */
public abstract class BaseSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * False until setBannerEnabled(true). The change shows only on rows bound afterwards.
     */
    protected boolean bannerEnabled;

    protected abstract List<? extends SectionItem> getSectionItems();

    protected int getHeaderCount() {
        return 0;
    }

    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }
}
