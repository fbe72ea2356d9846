/*
 * Binds FolderResult items to rows with a folder icon. A tap opens a DirectoryDetailFragment for
 * the folder through the hosting MainActivity. setFolders swaps the list, and a null list counts
 * as zero rows.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail.DirectoryDetailFragment;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.FolderResult;

/**
 * The folders that hold songs of the library, with their song count; a tap opens the folder's
 * songs. Row 0 also holds the home banner.
 */
public class FolderAdapter extends RecyclerView.Adapter<RowViewHolder> {

    private final FragmentActivity activity;
    private List<FolderResult> folders;

    public FolderAdapter(FragmentActivity activity, List<FolderResult> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RowViewHolder holder = new RowViewHolder(parent);
        // Set once at creation because every row shows the same icon, and binding never changes
        // it.
        holder.image.setImageResource(R.drawable.ic_folder);
        holder.itemView.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                FolderResult folder = folders.get(holder.getAdapterPosition());
                ((MainActivity) activity).showScreen(DirectoryDetailFragment.newInstance(folder.folderId, false, null));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        FolderResult folder = folders.get(position);
        holder.title.setText(folder.name);
        holder.subtitle.setText(activity.getResources().getQuantityString(R.plurals.Nsongs, folder.songCount, folder.songCount));
        // There is no enable flag here: row 0 always asks for the banner, which appears only if
        // one is loaded.
        holder.bindBanner(activity, position == 0);
    }

    @Override
    public int getItemCount() {
        return folders != null ? folders.size() : 0;
    }

    public void setFolders(List<FolderResult> folders) {
        // No notify here; the caller refreshes the view.
        this.folders = folders;
    }
}
