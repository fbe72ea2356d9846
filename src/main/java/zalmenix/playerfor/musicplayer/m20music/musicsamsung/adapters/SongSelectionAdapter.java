/*
 * Shows songs the user can check, with a select-all header at position 0 whenever the list is
 * non-empty, so row i shows selections.get(i - 1). Each SongSelection holds its own selected flag,
 * which taps flip, while allSelected and selectedCount follow those flags so that the header icon
 * and the reported count stay consistent. Every tap reports the new count to the
 * SelectionCountListener. As a BaseSectionAdapter subclass it supplies the header count and the
 * SongSelection list as section items.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;
import com.b.a.g_2;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.SongSelection;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller.SectionItem;

public class SongSelectionAdapter extends BaseSectionAdapter {


    private FragmentActivity activity;
    private List<SongSelection> selections;

    private String themeKey;

    private Drawable uncheckedIcon, placeholder;
    private int titleColor, artistColor;

    /**
     * Only onClick changes these, starting from false and 0. This assumes every SongSelection
     * arrives unselected.
     */
    private boolean allSelected = false;
    private int selectedCount = 0;

    private SelectionCountListener listener;

    public interface SelectionCountListener {
        void onSelectionCountChanged(int count);
    }


    public SongSelectionAdapter(FragmentActivity activity1, List<SongSelection> selections1, SelectionCountListener listener1) {
        selections = selections1;
        activity = activity1;
        themeKey = ThemeUtils.getThemeKey(activity);
        listener = listener1;

        // The unchecked drawable is tinted once and shared by every row and the header. The
        // checked icon is set from its resource id with no tint.
        uncheckedIcon = ContextCompat.getDrawable(activity, R.drawable.ic_playlist_add_unchecked);
        uncheckedIcon.setColorFilter(e.y(activity, themeKey), PorterDuff.Mode.SRC_ATOP);

        placeholder = ContextCompat.getDrawable(activity, MusicUtils.getAlbumPlaceholderRes(activity, themeKey, false));

        titleColor = e.i(activity, themeKey);
        artistColor = e.k(activity, themeKey);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSelectionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SelectionViewHolder) holder, position);
    }

    public SelectionViewHolder createSelectionViewHolder(ViewGroup parent, int viewType) {
        SelectionViewHolder holder = null;
        View v;
        // Code 0 is a song row. Every other code, which means -1 from getItemViewType at position
        // 0, gets the select-all header layout.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_selection, null);
            holder = new SelectionViewHolder(v, viewType);

        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_song_selection_all, null);
            holder = new SelectionViewHolder(v, viewType);
        }
        return holder;
    }

    public void bindViewHolder(SelectionViewHolder holder, int position) {

        // Songs are shifted by the one header row. For example, position 3 shows
        // selections.get(2).
        if (position != 0) {

            SongSelection song = selections.get(position - 1);

            holder.title.setText(song.title);
            holder.artist.setText(song.artistName);
            g_2.b(activity.getApplicationContext())
                    .a(MusicUtils.getAlbumArtUri(song.albumId))
                    .a(placeholder)
                    .b(placeholder).a().d()
                    .a(holder.albumArt);
            song.bindBitrateIcon(holder.bitrateIcon);

            if (song.selected) {
                holder.selectionIcon.setImageResource(R.drawable.ic_playlist_add_checked);
            } else {
                holder.selectionIcon.setImageDrawable(uncheckedIcon);
            }
        } else {
            // The header's icon follows allSelected, not any single song's flag.
            if (allSelected) {
                holder.selectionIcon.setImageResource(R.drawable.ic_playlist_add_checked);
            } else {
                holder.selectionIcon.setImageDrawable(uncheckedIcon);
            }
        }
    }

    // One extra row for the "select all" header when there are songs
    @Override
    public int getItemCount() {
        int size = (selections != null) ? selections.size() : 0;
        // For example, five songs give six rows, and an empty or null list gives zero rows, so the
        // header is hidden as well.
        return size != 0 ? size + 1 : size;
    }

    @Override
    protected int getHeaderCount() {
        // Because it is derived from getItemCount, this is 1 exactly when there is at least one
        // song.
        return (getItemCount() > 0) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? -1 : 0;
    }

    @Override
    protected List<? extends SectionItem> getSectionItems() {
        return selections;
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView albumArt, selectionIcon, bitrateIcon;
        protected TextView title, artist;

        public SelectionViewHolder(View view, int viewType) {
            super(view);
            title = (TextView) view.findViewById(R.id.song_title);
            artist = (TextView) view.findViewById(R.id.song_artist);
            albumArt = (ImageView) view.findViewById(R.id.albumArt);
            selectionIcon = (ImageView) view.findViewById(R.id.iv_selection);
            bitrateIcon = (ImageView) view.findViewById(R.id.iv_bitrate);

            // title is used for both view types, so both layouts need song_title. artist is
            // colored only for song rows.
            title.setTextColor(titleColor);

            if (viewType == 0) {
                artist.setTextColor(artistColor);
            }
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                int pos = getAdapterPosition();
                // Header
                if (pos - getHeaderCount() < 0) {

                    // Toggling the header sets every flag to the new state and sets the count to
                    // either all or none. notifyDataSetChanged then redraws the header and every
                    // song row.
                    allSelected = !allSelected;

                    for (SongSelection ss : selections) {
                        ss.selected = allSelected;
                    }

                    if (allSelected)
                        selectedCount = selections.size();
                    else
                        selectedCount = 0;
                    notifyDataSetChanged();
                } else {
                    // For example, adapter position 4 minus one header gives selections index 3.
                    pos = pos - getHeaderCount();

                    SongSelection ss = selections.get(pos);

                    ss.selected = !ss.selected;

                    // The tapped row is refreshed here, and the header is refreshed after
                    // allSelected has been recomputed.
                    notifyItemChanged(getAdapterPosition());

                    if (ss.selected)
                        selectedCount++;
                    else
                        selectedCount--;

                    // The header shows checked exactly while every song is.
                    allSelected = selectedCount == selections.size();
                    notifyItemChanged(0);
                }

                // Both branches reach this line, so the listener receives the updated count after
                // every tap.
                listener.onSelectionCountChanged(selectedCount);

            }
        }
    }
}
