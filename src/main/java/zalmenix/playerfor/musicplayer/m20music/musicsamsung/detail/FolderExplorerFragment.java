/*
 * Lists storage roots (the internal storage path plus every external storage path that exists on
 * disk) and opens the tapped one through MainActivity.openScreen. onCreate creates a Handler on
 * the calling thread's looper and calls loadFolders, which scans on a new thread and posts the
 * finished list to that Handler. The Handler replaces the shared folders field, notifies the
 * adapter once a view exists and stops the swipe spinner. Pull-to-refresh reruns the same scan,
 * and the adapter reads folders directly, reporting zero items until the first result arrives.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.StorageUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class FolderExplorerFragment extends SafeFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Written only by the handler and read by the adapter, so it is touched only on the handler's
     * thread. It stays null until the first scan result lands, and getItemCount reports 0 until
     * then.
     */
    private List<FolderItem> folders;
    private ActionBar actionBar;
    private FolderAdapter adapter;
    private Handler handler;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True only between onCreateView and onDestroyView. The handler uses it to skip notifying
     * while there is no list on screen; a later view still shows the stored list, because
     * getItemCount reads folders.
     */
    private boolean viewCreated;
    /**
     * Both colours are read once in onCreate from the current theme key and applied in every
     * FolderViewHolder constructor. Holders that already exist keep the colours they were given.
     */
    private int textColor;
    private int countColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives the folder list built on the worker thread
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message that arrives when isActive() is false is dropped whole, so a scan that
                // outlives the fragment leaves folders and the views untouched.
                if (isActive()) {
                    super.handleMessage(msg);
                    // The obj check only guards other senders, since loadFolders always posts a
                    // freshly built, non-null list.
                    if (msg.obj != null) {
                        folders = (List) msg.obj;
                        if (viewCreated) {
                            adapter.notifyDataSetChanged();
                        }
                        // refreshLayout is nulled in onDestroyView, hence the check. The spinner
                        // is stopped for the first load and for pull-to-refresh alike.
                        if (refreshLayout != null && refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                }
            }
        };
        String ThemeKey = ThemeUtils.getThemeKey(AppContextHolder.getInstance().getContext());
        textColor = e.i(AppContextHolder.getInstance().getContext(), ThemeKey);
        countColor = e.k(AppContextHolder.getInstance().getContext(), ThemeKey);
        adapter = new FolderAdapter();
        // folders has no initializer, so a new instance always starts the scan here. This runs
        // before onCreateView, so the result may land before or after the view exists; viewCreated
        // covers both orders.
        if (folders == null) {
            loadFolders();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View swipeRefreshLayout = inflater.inflate(R.layout.fragment_list_refresh, container, false);
        refreshLayout = (SwipeRefreshLayout) swipeRefreshLayout.findViewById(R.id.SwipeRefreshLayout);
        // Wires the swipe gesture to onRefresh, which reruns loadFolders.
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView)swipeRefreshLayout.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AppContextHolder.getInstance().getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        Toolbar toolbar = swipeRefreshLayout.findViewById(R.id.tb_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.directories);

        // Needed for onCreateOptionsMenu to run, where the ads and search items added elsewhere
        // are removed for this screen.
        setHasOptionsMenu(true);

        viewCreated = true;
        return swipeRefreshLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        com.afollestad.appthemeengine.a_2.a(view, ThemeUtils.getThemeKey(getActivity()));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_ads);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:

                // The home item always falls through to the superclass afterwards. onBackPressed
                // is called first only when the fragment is not resumed.
                if (!isResumed()) {
                    getActivity().onBackPressed();
                    break;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any spinner still running when the fragment pauses, so it does not show again on
        // return.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so a scan result landing after teardown only stores the list and
        // touches no view.
        viewCreated = false;
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Each pull starts another thread. If pulls overlap, each posts a result and the last one
        // delivered replaces the list.
        loadFolders();
    }

    private void loadFolders() {
        // The label is resolved on the calling thread, because getString needs the fragment
        // attached. The worker only captures the resulting string.
        String internalLabel = getString(R.string.internal_sd);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> externalSDCards = StorageUtils.getExternalStoragePaths();
                // Sized for the internal entry plus one per external path.
                ArrayList<FolderItem> folders = new ArrayList<>(externalSDCards.size() + 1);
                // The internal storage entry always comes first and is added without an existence
                // check, so the list is never empty.
                folders.add(new FolderItem(StorageUtils.internalStoragePath, internalLabel, false));
                Iterator it = externalSDCards.iterator();
                while (it.hasNext()) {
                    String path = (String) it.next();

                    // Null paths and paths missing on disk are skipped. For example, if two
                    // external paths come back and one does not exist, the list holds two entries.
                    if (path != null) {
                        File file = new File(path);
                        if (file.exists()) {
                            folders.add(new FolderItem(path, MusicUtils.getDisplayName(path, path), true));
                        }
                    }
                }
                // The list is handed to the handler as the message object rather than assigned
                // here, so the folders field is written only on the handler's thread.
                FolderExplorerFragment.this.handler.obtainMessage(0, folders).sendToTarget();
            }
        }).start();
    }

    /**
     * Fixed after construction: path is what onClick passes to openScreen, displayName is the
     * shown text and isSdCard picks the icon.
     */
    private class FolderItem {
        private String path;
        private String displayName;
        private boolean isSdCard;

        private FolderItem(String path, String displayName, boolean isSdCard) {
            this.path = path;
            this.displayName = displayName;
            this.isSdCard = isSdCard;
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView countView;
        final ImageView iconView;

        FolderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            countView = itemView.findViewById(R.id.count);
            iconView = itemView.findViewById(R.id.icon);
            nameView.setTextColor(textColor);
            countView.setTextColor(countColor);
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        FolderAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_explorer, parent, false);
            return new FolderViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderItem folderItem = folders.get(position);
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            folderViewHolder.nameView.setText(folderItem.displayName);
            folderViewHolder.countView.setVisibility(View.GONE);
            folderViewHolder.iconView.setImageResource(folderItem.isSdCard ? R.drawable.ic_folder_sd : R.drawable.ic_folder);
            // The item is stored as the tag so one shared click listener (the adapter) can tell
            // which entry was tapped. Binding a recycled view overwrites its tag.
            folderViewHolder.itemView.setTag(folderItem);
            folderViewHolder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return folders != null ? folders.size() : 0;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when isActive() is false or the tag is not a FolderItem. The cast
            // below requires the host to be a MainActivity.
            if (isActive() && (v.getTag() instanceof FolderItem)) {

                FolderItem item = (FolderItem) v.getTag();
                ((MainActivity) FolderExplorerFragment.this.getActivity()).openScreen(item.path);
            }
        }
    }
}
