/*
 * Binds ArtistResult items to image-less rows and hands the same list to the section index through
 * getSectionItems. setArtists swaps the list without notifying, so the caller refreshes the view.
 * A null list counts as zero rows.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionItem;

/**
 * The artists of the library with their album and song counts; a tap opens the artist. While the
 * banner is enabled, row 0 also holds the home banner.
 */
public class ArtistAdapter extends BaseSectionAdapter {

    private final FragmentActivity activity;
    private List<ArtistResult> artists;

    public ArtistAdapter(FragmentActivity activity, List<ArtistResult> artists) {
        this.activity = activity;
        this.artists = artists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowViewHolder holder = new RowViewHolder(parent);
        // Hidden once at creation; no bind path shows it again, so artist rows never show an
        // image.
        holder.image.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, so it follows moves.
            // NO_POSITION appears while a row is being removed or before a layout pass, and then
            // the tap does nothing.
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                ActionUtils.goToArtist(activity, artists.get(holder.getAdapterPosition()).artistId);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RowViewHolder holder = (RowViewHolder) viewHolder;
        ArtistResult artist = artists.get(position);
        holder.title.setText(artist.name);
        // Each plural form follows its own count, so counts 1 and 12 give the singular album
        // string and the plural song string, joined by a middle dot.
        holder.subtitle.setText(activity.getResources().getQuantityString(R.plurals.Nalbums, artist.albumCount, artist.albumCount)
                + " · " + activity.getResources().getQuantityString(R.plurals.Nsongs, artist.songCount, artist.songCount));
        // Runs on every bind, so a recycled row that held the banner clears it when bound at
        // another position.
        holder.bindBanner(activity, position == 0 && bannerEnabled);
    }

    @Override
    public int getItemCount() {
        return artists != null ? artists.size() : 0;
    }

    public List<ArtistResult> getArtists() {
        return artists;
    }

    public void setArtists(List<ArtistResult> artists) {
        this.artists = artists;
    }

    @Override
    protected List<? extends SectionItem> getSectionItems() {
        return artists;
    }
}
