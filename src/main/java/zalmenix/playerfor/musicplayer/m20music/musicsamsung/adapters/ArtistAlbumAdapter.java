/*
 * Shows the albums of one artist as cards with a title, song count and artwork, and opens an
 * album's detail screen when its card is tapped. The constructor resolves the theme colours and
 * placeholder art once; each ArtistAlbumViewHolder applies the colours when built, and
 * bindViewHolder fills in text, artwork and a transition name per position. The album list is
 * shared with the click handler, which looks up the tapped album by position at click time.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;
import com.b.a.g_2;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

public class ArtistAlbumAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<AlbumResult> albums;

    private String themeKey;
    private int titleColor;
    private int detailColor;
    /**
     * Loaded once from the theme-dependent placeholder resource and reused for every row while its
     * artwork loads.
     */
    Drawable placeholder;

    public class ArtistAlbumViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        protected CardView rootView;
        protected TextView titleView;
        protected TextView detailsView;
        protected ImageView artView;

        public ArtistAlbumViewHolder(View itemView) {
            super(itemView);

            rootView = (CardView) itemView.findViewById(R.id.root_view);
            titleView = (TextView) itemView.findViewById(R.id.album_title);
            detailsView = (TextView) itemView.findViewById(R.id.album_details);
            artView = (ImageView) itemView.findViewById(R.id.album_art);

            // Colours are set when the holder is built, so rebinding to another album keeps them.
            titleView.setTextColor(titleColor);
            detailsView.setTextColor(detailColor);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // -1 is RecyclerView.NO_POSITION, returned while the item is being removed or laid
            // out; such taps are ignored. The transition name built below matches the one
            // bindViewHolder sets on artView.
            if (getAdapterPosition() != -1) {
                ActionUtils.navigateToAlbum(activity, albums.get(getAdapterPosition()).albumId,
                        new Pair<View, String>(artView, "transition_album_art" + +getAdapterPosition()));
            }
        }
    }

    /**
     * Keeps the caller's list by reference; unlike AlbumAdapter it reads no ad interval and has no
     * icon colour or menu.
     */
    public ArtistAlbumAdapter(Activity activity, List<AlbumResult> albumList) {
        this.albums = albumList;
        this.activity = activity;
        themeKey = ThemeUtils.getThemeKey(activity);
        placeholder = ContextCompat.getDrawable(this.activity, MusicUtils.getAlbumPlaceholderRes(this.activity, themeKey, false));

        titleColor = e.i(this.activity, themeKey);
        detailColor = e.k(this.activity, themeKey);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((ArtistAlbumViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAlbumViewHolder(viewGroup, i);
    }

    public ArtistAlbumAdapter.ArtistAlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_album, null);
        return new ArtistAlbumViewHolder(view);
    }

    public void bindViewHolder(ArtistAlbumAdapter.ArtistAlbumViewHolder holder, int position) {
        AlbumResult album = albums.get(position);
        holder.titleView.setText(album.title);

        // Picks the singular or plural "N songs" form from album.songCount, e.g. "1 song" versus
        // "12 songs" as defined by R.plurals.Nsongs.
        String albumDetails = MusicUtils.getQuantityLabel(activity, R.plurals.Nsongs, album.songCount);
        holder.detailsView.setText(albumDetails);
        g_2.b(activity.getApplicationContext()).a(MusicUtils.getAlbumArtUri(album.albumId)).a(placeholder).b(placeholder).d().a(holder.artView);

        if (MusicUtils.isLollipop()) {
            // Set only from Lollipop on, where transition names exist; it pairs with the name
            // built in onClick.
            holder.artView.setTransitionName("transition_album_art" + position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        return albums != null ? albums.size() : 0;
    }
}
