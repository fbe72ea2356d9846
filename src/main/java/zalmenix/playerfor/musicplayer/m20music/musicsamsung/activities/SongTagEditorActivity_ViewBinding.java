/*
 * Ties a SongTagEditorActivity to its inflated layout. The constructor must run before the
 * activity reads its view fields. The binding keeps only the target and the cover view as state.
 * Because unbind uses a null target as its cleared mark, it succeeds once and throws after that.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import butterknife.Unbinder;
import butterknife.a.c_2;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;

/**
 * Copies the editor's views into target's fields and sends clicks on the cover to
 * chooseAlbumArtwork(); unbind clears both again.
 */
public class SongTagEditorActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. Null afterwards, which unbind treats as already
     * cleared.
     */
    private SongTagEditorActivity target;

    /**
     * Kept apart from target.albumArt because unbind nulls that field before removing the
     * listener, so the listener is removed through this copy.
     */
    private View albumArtView;

    public SongTagEditorActivity_ViewBinding(final SongTagEditorActivity target, View source) {
        this.target = target;

        target.toolbar = c_2.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.albumArtBackground = c_2.b(source, R.id.album_art_background, "field 'albumArtBackground'", ImageView.class);
        target.albumArt = c_2.b(source, R.id.album_art, "field 'albumArt' and method 'chooseAlbumArtwork'", ImageView.class);
        albumArtView = target.albumArt;
        // The lambda captures target, so the cover view keeps the activity reachable until unbind
        // removes the listener.
        albumArtView.setOnClickListener(view -> target.chooseAlbumArtwork());
        target.albumEditText = c_2.b(source, R.id.album_edit_text, "field 'albumEditText'", EditText.class);
        target.artistEditText = c_2.b(source, R.id.artist_edit_text, "field 'artistEditText'", EditText.class);
        target.genreEditText = c_2.b(source, R.id.genre_edit_text, "field 'genreEditText'", EditText.class);
        target.titleEditText = c_2.b(source, R.id.title_edit_text, "field 'titleEditText'", EditText.class);
        // In the order of @BindViews: the genre label is the last one.
        target.titleViews = Arrays.asList(
                c_2.b(source, R.id.title_text_view, "field 'titleViews'", TextView.class),
                c_2.b(source, R.id.album_text_view, "field 'titleViews'", TextView.class),
                c_2.b(source, R.id.artist_text_view, "field 'titleViews'", TextView.class),
                c_2.b(source, R.id.genre_text_view, "field 'titleViews'", TextView.class));
    }

    /**
     * Clears target first, so a second call throws before any field changes, then the fields
     * and the click listener.
     */
    @Override
    public void unbind() {
        SongTagEditorActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.albumArtBackground = null;
        target.albumArt = null;
        target.albumEditText = null;
        target.artistEditText = null;
        target.genreEditText = null;
        target.titleEditText = null;
        // The field is replaced as a whole, not emptied, so a list reference copied elsewhere
        // still holds the four labels.
        target.titleViews = null;

        albumArtView.setOnClickListener(null);
        albumArtView = null;
    }
}
