/*
 * Backs a folder picker in which setFolders loads the folder objects and marks every path as
 * selected. Each row shows a folder's name, path and song count with a checked or unchecked icon.
 * Tapping a row toggles its path in the shared selectedPaths list, redraws that row and notifies
 * the SelectionListener. Callers read the result with getSelectedPaths or getUnselectedPaths and
 * change it in bulk with selectAll and removeFromSelection. The inner view holder reads the
 * adapter's colours, drawables, selection list and listener directly.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.afollestad.appthemeengine.e;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.file.BaseFileObject;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class ScanFoldersAdapter extends RecyclerView.Adapter<ScanFoldersAdapter.FolderSelectionViewHolder> {

    private final List<BaseFileObject> items = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private SelectionListener listener;

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    private final int titleColor;
    private final int subtitleColor;

    /**
     * Title and subtitle colours are resolved once here from the application context and theme
     * key, and every holder created later uses them.
     */
    public ScanFoldersAdapter(Drawable checkedDrawable, Drawable uncheckedDrawable, SelectionListener listener) {
        super();
        this.listener = listener;
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;

        Context context = AppContextHolder.getInstance().getContext();

        String themeKey = ThemeUtils.getThemeKey(context);
        this.titleColor = e.i(context, themeKey);
        this.subtitleColor = e.k(context, themeKey);
    }


    @Override
    public FolderSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder_selection, null);
        return new FolderSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderSelectionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list, so a caller that edits it changes the selection without any row being
     * redrawn.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public List<String> getUnselectedPaths() {

        List<String> unSelectedPaths = new ArrayList<>();

        for (BaseFileObject song : items) {
            if (!this.selectedPaths.contains(song.path)) {
                unSelectedPaths.add(song.path);
            }
        }

        return unSelectedPaths;
    }

    public void selectAll(boolean askSelect) {

        this.selectedPaths.clear();
        if (askSelect) {
            for (BaseFileObject object : this.items) {
                this.selectedPaths.add(object.path);
            }
        }

        notifyItemRangeChanged(0, this.items.size());
    }

    public void setFolders(List<BaseFileObject> songs) {

        if (!this.items.isEmpty()) {
            items.clear();
            selectedPaths.clear();
        }

        items.addAll(songs);

        // Every newly loaded folder starts selected, including paths that were unselected in the
        // previous load.
        this.selectedPaths.addAll(Stream.of(songs)
                .mapIndexed(ScanFoldersAdapter::getFolderPath)
                .toList());

        notifyDataSetChanged();
    }


    /**
     * The index argument is ignored; it only fits the (index, item) shape that mapIndexed expects.
     */
    static final String getFolderPath(int pos, BaseFileObject object) {
        return object.path;
    }

    public void removeFromSelection(List<String> folders) {
        this.selectedPaths.removeAll(folders);
        notifyItemRangeChanged(0, items.size());
    }


    /**
     * An inner, non-static class, so it reads the outer adapter's colours, drawables,
     * selectedPaths and listener directly.
     */
    class FolderSelectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_selection)
        ImageView checkImageView;

        @BindView(R.id.folder_name)
        TextView folderNameTextView;

        @BindView(R.id.folder_path)
        TextView folderPathTextView;

        @BindView(R.id.songs_count)
        TextView songsCount;

        public FolderSelectionViewHolder(View itemView) {
            super(itemView);
            // This must run before the setTextColor calls, which use the fields it fills.
            ButterKnife.bind(this, itemView);

            // Colours are set once per holder because every row uses the same ones; bind changes
            // only the texts and the icon.
            this.folderNameTextView.setTextColor(titleColor);
            this.folderPathTextView.setTextColor(subtitleColor);
        }

        public void bind(final BaseFileObject folder) {

            this.folderNameTextView.setText(folder.name);
            this.folderPathTextView.setText(folder.path);
            // Appending an empty string turns the count into a String, so the CharSequence
            // overload of setText is used.
            this.songsCount.setText(folder.songCount + "");

            updateSelection(folder);

        }

        private void updateSelection(final BaseFileObject folder) {

            // Each call replaces the row's click handler with one for the opposite state. Tapping
            // a checked row removes the path and runs this method again, which shows the unchecked
            // icon and installs a handler that adds the path back.
            if (selectedPaths.contains(folder.path)) {
                this.checkImageView.setImageDrawable(checkedDrawable);
                this.itemView.setOnClickListener(view -> {
                    // remove drops only the first copy, so a path listed twice stays selected
                    // after one tap.
                    selectedPaths.remove(folder.path);
                    updateSelection(folder);

                    // Only this row is redrawn; the listener is how other views learn of the
                    // change.
                    if (listener != null)
                        listener.onSelectionChanged();
                });

            } else {
                this.checkImageView.setImageDrawable(uncheckedDrawable);
                this.itemView.setOnClickListener(view -> {
                    selectedPaths.add(folder.path);
                    updateSelection(folder);

                    if (listener != null)
                        listener.onSelectionChanged();
                });
            }
        }
    }

    /**
     * Called after each single-row toggle; selectAll, setFolders and removeFromSelection do not
     * call it.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }
}
