/*
 * Lists the visible folders and audio files in one filesystem path, with pull-to-refresh and the
 * path shown in the toolbar. loadFiles scans the path on an Rx computation thread and posts each
 * result through FileListHandler, which runs on the main thread and replaces the adapter's items.
 * One scan can post twice: first the sorted entries, then copies whose folders carry counts of
 * their subfolders and audio files. The handler reaches the fragment only through a WeakReference
 * and skips messages while the fragment is not active. Scans start in onCreate, on pull-to-refresh
 * and when the fragment is shown again after being hidden.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.appthemeengine.a_2;
import com.afollestad.appthemeengine.e;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.directory.DirectoryAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.directory.DirectoryItem;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.RecentMediaStorage;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AudioFileUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class FileBrowserFragment extends SafeFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created with the fragment and referring to it only weakly, so a message still queued does
     * not keep a destroyed fragment in memory.
     */
    private final FileListHandler handler = new FileListHandler(this);
    /**
     * The last list the handler delivered; null until the first arrives, which is what onCreate
     * checks before scanning.
     */
    private List<DirectoryItem> entries;
    /**
     * True only while a view built for a non-empty path exists; the handler calls
     * notifyDataSetChanged only then, and otherwise just hands the items to the adapter.
     */
    private boolean loaded;
    /**
     * Absolute form of the "path" argument, or null or empty when none was given.
     */
    private String path;
    private DirectoryAdapter fileAdapter;
    private boolean sendPageView;
    private SwipeRefreshLayout swipeRefresh;
    private CompositeDisposable subscriptions = new CompositeDisposable();

    public static FileBrowserFragment newInstance(String directoryPath, boolean sendPageView) {
        FileBrowserFragment fileBrowserFragment = new FileBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", directoryPath);
        bundle.putBoolean("sendPV", sendPageView);
        fileBrowserFragment.setArguments(bundle);
        return fileBrowserFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.getThemeKey(AppContextHolder.getInstance().getContext());
        Bundle args = getArguments();
        if (args != null) {
            path = args.getString("path");
            sendPageView = args.getBoolean("sendPV");
            // A relative path is resolved to absolute form, so the storage-root comparison in
            // onCreateView and the paths built in loadFiles all use absolute paths.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                path = file.getAbsolutePath();
            }
        }
        // The adapter exists before any view does, so the scan started just below can hand it
        // items even if it finishes first.
        fileAdapter = new DirectoryAdapter(getActivity());
        // Scans only when no list has been delivered yet.
        if (entries == null) {
            loadFiles();
        }
    }

    public void onResume() {
        super.onResume();
        if (sendPageView) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_refresh, container, false);

        // With no path the fragment backs out and returns the inflated view unwired; loaded stays
        // false.
        if (TextUtils.isEmpty(path)) {
            getActivity().onBackPressed();
        } else {
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.SwipeRefreshLayout);
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(this);

            RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            listView.setAdapter(fileAdapter);

            // The fragment's own toolbar becomes the action bar, so the title and subtitle set
            // below describe this path.
            Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tb_toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);

            FragmentActivity context = getActivity();
            String color = ThemeUtils.getThemeKey(context);
            // When e.c returns -1 for the theme key, the subtitle is wrapped in a font tag whose
            // color is e.k's value in hex with its first two digits dropped; for example
            // 0xFF3366CC prints as "ff3366cc" and becomes "3366cc".
            if (e.c(getActivity(), color) == -1) {
                supportActionBar.setSubtitle(Html.fromHtml("<font color='#" + Integer.toHexString(e.k(context, color)).substring(2) + "'>" + path + "</font>"));
            } else {
                supportActionBar.setSubtitle(path);
            }
            // The external storage root is titled with the storage string; any other path gets
            // MusicUtils.getDisplayName with the path passed as both arguments.
            if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                supportActionBar.setTitle(R.string.storage);
            } else {
                supportActionBar.setTitle(MusicUtils.getDisplayName(path, path));
            }
            setHasOptionsMenu(true);
            // From here on, lists the handler delivers also trigger notifyDataSetChanged.
            loaded = true;
        }
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a_2.a(view, ThemeUtils.getThemeKey(getActivity()));
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // These two items from the activity's menu are removed while this screen is shown.
        menu.removeItem(R.id.action_ads);
        menu.removeItem(R.id.action_search);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Does nothing while isActive() is false.
        if (!isActive()) return false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home goes back only when the fragment is not resumed; otherwise the item falls
                // through to the superclass.
                if (!isResumed()) getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Shown again (back from a subfolder): its files may have changed since.
        if (!hidden) loadFiles();
    }

    /**
     * Stops the refresh spinner and its animation so none is left running while the screen is
     * paused.
     */
    public void onPause() {
        super.onPause();
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    public void onDestroyView() {
        // Disposes scans still running; their completion callback does nothing, but any message
        // already posted still reaches the handler.
        subscriptions.clear();
        loaded = false;
        if (swipeRefresh != null) {
            // Detached so a swipe cannot start a scan for a view that is being destroyed.
            swipeRefresh.setOnRefreshListener(null);
        }
        swipeRefresh = null;
        super.onDestroyView();
    }

    public void onRefresh() {
        loadFiles();
    }

    /**
     * Each call adds a new scan without disposing earlier ones, so overlapping scans can each
     * post, and the handler keeps whichever list arrives last.
     */
    private void loadFiles() {
        subscriptions.add(Completable.fromAction(() -> {
            // With a null path the action completes without posting, and the list keeps what it
            // showed.
            if (path != null) {
                // Visible folders and supported audio files only
                File[] files = new File(path).listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        if (!file.isDirectory()) {
                            return AudioFileUtils.isAudioFile(file.getName());
                        }
                        return !file.getName().startsWith(".");
                    }
                });
                // listFiles returns null when the path is not a readable directory; posting an
                // empty list then clears the screen and stops the refresh spinner.
                if (files == null) {
                    handler.obtainMessage(0, new ArrayList(0)).sendToTarget();
                    return;
                }

                // One storage instance per scan; each audio entry looks up its stored record by
                // absolute path.
                RecentMediaStorage storage = new RecentMediaStorage(AppContextHolder.getInstance().getContext());
                List<DirectoryItem> list = new ArrayList<>(files.length);
                boolean hasDirectory = false;
                for (File file : files) {
                    // A file can vanish between the listing and this check; such entries are
                    // skipped.
                    if (file.exists()) {
                        DirectoryItem e = new DirectoryItem();
                        e.path = file.getAbsolutePath();
                        e.name  = file.getName();
                        e.isFolder = file.isDirectory();
                        if (e.isFolder) {
                            hasDirectory = true;
                        } else if (AudioFileUtils.isAudioFile(e.name)) {
                            e.isFile = true;
                            e.dbBean = storage.getRecord(e.path);
                        }
                        list.add(e);
                    }
                }
                // Folders first, then by name ignoring case
                Collections.sort(list, new Comparator() {
                    public int compare(Object obj, Object obj2) {
                        return compareEntries((DirectoryItem) obj, (DirectoryItem) obj2);
                    }

                    public int compareEntries(DirectoryItem entry, DirectoryItem entry1) {
                        // -1 stands when the first entry is a folder and the second a file.
                        int i = -1;
                        if (!entry.isFolder || entry1.isFolder) {
                            if (!entry.isFolder && entry1.isFolder) {
                                i = 1;
                            } else {
                                String lowerCase = entry.name;
                                String lowerCase2 = entry1.name;
                                if (entry.name != null) {
                                    lowerCase = entry.name.toLowerCase(Locale.ENGLISH);
                                }
                                if (entry1.name != null) {
                                    lowerCase2 = entry1.name.toLowerCase(Locale.ENGLISH);
                                }
                                if (!lowerCase.equals(lowerCase2)) {
                                    i = lowerCase.compareTo(lowerCase2);
                                } else if (entry.name == null) {
                                    i = -1;
                                } else {
                                    i = entry.name.compareTo(entry1.name);
                                }
                            }
                        }
                        return i;
                    }
                });
                // The sorted list without counts is posted first, so the screen fills before the
                // slower per-folder pass.
                handler.obtainMessage(0, list).sendToTarget();
                // Second pass: count the subfolders and audio files of each folder
                if (hasDirectory) {
                    // Counts go on copies, so the list already handed to the adapter is not
                    // changed from this thread; the second post swaps in the whole new list.
                    List<DirectoryItem> list2 = new ArrayList<>(list.size());
                    for (DirectoryItem entry : list) {
                        DirectoryItem entry2 = entry.copy();
                        list2.add(entry2);
                        if (entry2.isFolder) {
                            entry2.subFolderCount = 0;
                            entry2.mediaCount = 0;
                            entry2.isEmpty = true;
                            // A folder that cannot be listed or has no contents stays empty with
                            // both counts 0. Dot-named entries are not counted, and files
                            // AudioFileUtils rejects count nowhere: a folder holding only
                            // ".nomedia" is not empty yet has counts of 0.
                            File[] contents = new File(entry2.path).listFiles();
                            if (contents != null && contents.length != 0) {
                                entry2.isEmpty = false;
                                for (File file : contents) {
                                    if (!file.getName().startsWith(".") && file.exists()) {

                                        if (file.isDirectory()) {
                                            entry2.subFolderCount = entry2.subFolderCount + 1;
                                        } else if (AudioFileUtils.isAudioFile(file.getName())) {
                                            entry2.mediaCount = entry2.mediaCount + 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Posted only when the scan found at least one folder.
                    handler.obtainMessage(0, list2).sendToTarget();
                }
            }

        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {

                }, Throwable::printStackTrace));
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates it; fragments are
     * created on the main thread, so handleMessage runs there.
     */
    private static final class FileListHandler extends Handler {
        private WeakReference<FileBrowserFragment> fragmentRef;

        public FileListHandler(FileBrowserFragment fileBrowserFragment) {
            this.fragmentRef = new WeakReference(fileBrowserFragment);
        }

        public void handleMessage(Message message) {
            if (this.fragmentRef != null) {
                FileBrowserFragment fileBrowserFragment = this.fragmentRef.get();
                if (fileBrowserFragment != null && fileBrowserFragment.isActive()) {
                    // A message without a list is ignored; every post here uses what 0 with a list
                    // as obj.
                    if (message.obj != null) {
                        fileBrowserFragment.entries = (List) message.obj;
                        fileBrowserFragment.fileAdapter.setItems(fileBrowserFragment.entries);
                        if (fileBrowserFragment.loaded) {
                            fileBrowserFragment.fileAdapter.notifyDataSetChanged();
                        }
                        // A finished load ends any refresh the user started by swiping.
                        if (fileBrowserFragment.swipeRefresh != null && fileBrowserFragment.swipeRefresh.isRefreshing()) {
                            fileBrowserFragment.swipeRefresh.setRefreshing(false);
                        }
                    }
                    super.handleMessage(message);
                }
            }
        }
    }
}
