/*
 * Binds a ScanFoldersAdapter.FolderSelectionViewHolder to its row view: the constructor fills the
 * holder's four view fields by resource id, and unbind nulls them and the stored target. It pairs
 * with the @BindView fields and the ButterKnife.bind call in that holder.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.c_2;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;

public class ScanFoldersAdapter$FolderSelectionViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here marks the bindings as already cleared.
     */
    private ScanFoldersAdapter.FolderSelectionViewHolder target;

    public ScanFoldersAdapter$FolderSelectionViewHolder_ViewBinding(
            ScanFoldersAdapter.FolderSelectionViewHolder target, View source) {
        this.target = target;

        target.checkImageView = c_2.b(source, R.id.iv_selection,
                "field 'checkImageView'", ImageView.class);
        target.folderNameTextView = c_2.b(source, R.id.folder_name,
                "field 'folderNameTextView'", TextView.class);
        target.folderPathTextView = c_2.b(source, R.id.folder_path,
                "field 'folderPathTextView'", TextView.class);
        target.songsCount = c_2.b(source, R.id.songs_count,
                "field 'songsCount'", TextView.class);
    }

    @Override
    public void unbind() {
        ScanFoldersAdapter.FolderSelectionViewHolder target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.checkImageView = null;
        target.folderNameTextView = null;
        target.folderPathTextView = null;
        target.songsCount = null;
    }
}
