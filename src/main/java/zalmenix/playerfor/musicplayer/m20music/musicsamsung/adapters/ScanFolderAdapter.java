/*
 * Backs a folder-selection list in which items holds the folder objects shown and selectedPaths
 * the paths currently ticked; setFolders fills both, so every loaded folder starts selected. Rows
 * are built as ScanFolderAdapter$FolderSelectionViewHolder instances, which receive the adapter
 * and reach its colours, selection list, drawables and listener through the static accessor
 * methods. Callers read the outcome with getSelectedPaths or getUnselectedPaths and change it in
 * bulk with selectAll and removeFromSelection, and each of these bulk changes redraws every row.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.annimon.stream.Stream;
import com.afollestad.appthemeengine.e;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.file.BaseFileObject;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class ScanFolderAdapter extends RecyclerView.Adapter<ScanFolderAdapter$FolderSelectionViewHolder> {

    private final List<BaseFileObject> items = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private ScanFolderAdapter$FolderSelectionListener listener;

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    private final int titleColor;
    private final int subtitleColor;

    // Accessors used by ScanFolderAdapter$FolderSelectionViewHolder
    static int access$2900(ScanFolderAdapter adapter) {
        return adapter.titleColor;
    }

    static int access$3000(ScanFolderAdapter adapter) {
        return adapter.subtitleColor;
    }

    /**
     * Hands out the live list rather than a copy, so changes made through it alter this adapter's
     * selection.
     */
    static ArrayList access$3100(ScanFolderAdapter adapter) {
        return adapter.selectedPaths;
    }

    static Drawable access$3200(ScanFolderAdapter adapter) {
        return adapter.checkedDrawable;
    }

    static Drawable access$3300(ScanFolderAdapter adapter) {
        return adapter.uncheckedDrawable;
    }

    static ScanFolderAdapter$FolderSelectionListener access$3400(ScanFolderAdapter adapter) {
        return adapter.listener;
    }

    public ScanFolderAdapter(Drawable checkedDrawable, Drawable uncheckedDrawable, ScanFolderAdapter$FolderSelectionListener listener) {
        super();
        this.listener = listener;
        this.checkedDrawable = checkedDrawable;
        this.uncheckedDrawable = uncheckedDrawable;

        // Colours are resolved once from the application context and the current theme key, so a
        // later theme change reaches only adapters created afterwards.
        Context context = AppContextHolder.getInstance().getContext();

        String themeKey = ThemeUtils.getThemeKey(context);
        this.titleColor = e.i(context, themeKey);
        this.subtitleColor = e.k(context, themeKey);
    }


    @Override
    public ScanFolderAdapter$FolderSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_folder_selection, null);
        return new ScanFolderAdapter$FolderSelectionViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(ScanFolderAdapter$FolderSelectionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public List<String> getUnselectedPaths() {

        List<String> unSelectedPaths = new ArrayList<>();

        for (BaseFileObject song : items) {
            // The output follows the order of items. contains is a linear scan, so the cost grows
            // with the number of items times the number of selected paths.
            if (!this.selectedPaths.contains(song.path)) {
                unSelectedPaths.add(song.path);
            }
        }

        return unSelectedPaths;
    }

    public void selectAll(boolean askSelect) {

        // Clearing first means selectAll(false) leaves nothing selected and selectAll(true) leaves
        // one entry per item.
        this.selectedPaths.clear();
        if (askSelect) {
            for (BaseFileObject object : this.items) {
                this.selectedPaths.add(object.path);
            }
        }

        notifyItemRangeChanged(0, this.items.size());
    }

    public void setFolders(List<BaseFileObject> songs) {

        // Both lists are replaced; clearing is skipped only when items is already empty.
        if (!this.items.isEmpty()) {
            items.clear();
            selectedPaths.clear();
        }

        // Loading folders A, B and C selects all three, so getUnselectedPaths returns an empty
        // list until removeFromSelection with B makes it return B.
        items.addAll(songs);

        this.selectedPaths.addAll(Stream.of(songs)
                .mapIndexed(ScanFoldersAdapter::getFolderPath)
                .toList());

        notifyDataSetChanged();
    }


    /**
     * The index argument is ignored; it only fits the (index, item) function shape that mapIndexed
     * expects.
     */
    static final String getFolderPath(int pos, BaseFileObject object) {
        return object.path;
    }

    public void removeFromSelection(List<String> folders) {
        // removeAll drops every copy of each given path; all rows are redrawn because any of them
        // may have changed.
        this.selectedPaths.removeAll(folders);
        notifyItemRangeChanged(0, items.size());
    }
}
