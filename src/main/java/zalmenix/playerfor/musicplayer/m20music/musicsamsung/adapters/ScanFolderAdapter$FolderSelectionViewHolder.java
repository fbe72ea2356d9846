/*
 * Binds one folder and keeps its check mark in step with the adapter's shared list of selected
 * paths, which every row reads and edits directly. Each click edits that list, redraws through
 * updateSelection, and then notifies the adapter's listener, if one is set.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.file.BaseFileObject;

/**
 * A folder row of a ScanFolderAdapter: name, path, song count and a check mark; a tap toggles the
 * folder's path in the adapter's selection and tells the listener.
 */
public class ScanFolderAdapter$FolderSelectionViewHolder extends RecyclerView.ViewHolder {

    private final ScanFolderAdapter adapter;
    private final ImageView checkImageView;
    private final TextView folderNameTextView, folderPathTextView, songsCount;

    public ScanFolderAdapter$FolderSelectionViewHolder(ScanFolderAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        checkImageView = itemView.findViewById(R.id.iv_selection);
        folderNameTextView = itemView.findViewById(R.id.folder_name);
        folderPathTextView = itemView.findViewById(R.id.folder_path);
        songsCount = itemView.findViewById(R.id.songs_count);
        // The colours come from the adapter once per holder, so rows keep them through recycling.
        folderNameTextView.setTextColor(ScanFolderAdapter.access$2900(adapter));
        folderPathTextView.setTextColor(ScanFolderAdapter.access$3000(adapter));
    }

    public void bind(final BaseFileObject folder) {
        folderNameTextView.setText(folder.name);
        folderPathTextView.setText(folder.path);
        // Appending "" turns the int into text, so the CharSequence overload is used rather than
        // the int one, which would look up a resource id.
        songsCount.setText(folder.songCount + "");
        updateSelection(folder);
    }

    @SuppressWarnings("unchecked")
    private void updateSelection(final BaseFileObject folder) {
        ArrayList<String> selectedPaths = ScanFolderAdapter.access$3100(adapter);
        // Selection is matched by path, so two folders with the same path share one checked state.
        boolean selected = selectedPaths.contains(folder.path);
        checkImageView.setImageDrawable(selected
                ? ScanFolderAdapter.access$3200(adapter) : ScanFolderAdapter.access$3300(adapter));
        // The listener captures selected, so the recursive updateSelection call installs a fresh
        // listener after each toggle. Without it, a second tap would repeat the same add or
        // remove.
        itemView.setOnClickListener(view -> {
            if (selected) {
                selectedPaths.remove(folder.path);
            } else {
                selectedPaths.add(folder.path);
            }
            updateSelection(folder);
            ScanFolderAdapter$FolderSelectionListener listener = ScanFolderAdapter.access$3400(adapter);
            if (listener != null) {
                listener.onSelectionChanged();
            }
        });
    }
}
