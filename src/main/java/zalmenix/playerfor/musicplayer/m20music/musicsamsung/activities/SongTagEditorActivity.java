/*
 * Edits the title, album, artist and genre of one song handed in through the intent, and can
 * replace its album cover. onCreate checks the extras, restores pending-change flags, then loads
 * the cover with a blurred copy as the background and fills the fields; genre is read from the
 * media store on a background thread. Text watchers and the crop result call one dirty listener,
 * which reveals the save menu item. Saving checks the title, writes changed audio columns and the
 * genre on a background thread, refreshes the playing song if it is this one, and then, if a
 * cropped cover file exists, replaces the album's artwork row. Every Rx subscription kept in the
 * shared disposable set is cancelled in onDestroy.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.appthemeengine.ATEActivity;
import com.afollestad.appthemeengine.e;
import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.g_2;
import com.b.a.h.a.c_2;
import com.b.a.h.b.h;
import com.b.a.h.b.k;
import com.b.a.h.f;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.StorageUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Genre;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ThemeColors;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.BitmapBlur;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.LocaleContextWrapper;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.PlaybackState;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class SongTagEditorActivity extends ATEActivity implements com.afollestad.appthemeengine.a.a_2 {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.album_art_background)
    ImageView albumArtBackground;

    @BindView(R.id.album_art)
    ImageView albumArt;

    @BindView(R.id.album_edit_text)
    EditText albumEditText;

    @BindView(R.id.artist_edit_text)
    EditText artistEditText;

    @BindView(R.id.genre_edit_text)
    EditText genreEditText;

    @BindView(R.id.title_edit_text)
    EditText titleEditText;

    /**
     * Order matters: title, album, artist, genre. The code hides the last entry as the genre label
     * whenever the genre field is hidden.
     */
    @BindViews({R.id.title_text_view, R.id.album_text_view, R.id.artist_text_view, R.id.genre_text_view})
    List<TextView> titleViews;

    private Unbinder unbinder;

    private Context context;

    private MenuItem saveMenuItem;

    private ProgressDialog progressDialog;

    /**
     * Deserialized from the intent. Saving changes its fields in place and can publish it as the
     * current song in PlaybackState.
     */
    private Song song;

    /**
     * The four name fields hold the values shown when the fields were bound. saveTags compares the
     * trimmed edits against them, and a null value means that field is never treated as changed.
     */
    private String titleName;
    private String albumName;
    private String artistName;
    /**
     * Stays null if the genre query fails, so genre edits are then ignored on save.
     */
    private String genreName;
    /**
     * Its id is the selection argument for the genre update; the error path sets it to a
     * placeholder with id -1.
     */
    private Genre genre;

    /**
     * Set after a successful crop. It is kept across recreation so loadAlbumArt shows the cropped
     * file instead of the stored album art.
     */
    private boolean coverChanged;
    /**
     * Set by the dirty listener. Together with coverChanged it makes onCreateOptionsMenu show the
     * save item again after recreation.
     */
    private boolean tagChanged;
    /**
     * True when the activity is rebuilt from saved state; it stops bindGenre from overwriting
     * genre text the framework restored.
     */
    private boolean restored;

    /**
     * Destination of the crop. It is created once and then reused, so later crops overwrite the
     * same file.
     */
    private Uri captureUri;
    /**
     * Absolute path of the crop file. When it is non-null, onTagsSaved goes on to saveArtwork
     * after the tag writes.
     */
    private String coverPath;

    List<String> filePaths = new ArrayList<>();

    /**
     * Disposed in onDestroy so that background results no longer reach the views.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Stores the song under the key "song", which onCreate reads back; any other key makes the
     * activity finish at once.
     */
    public static Intent createIntent(Context context, Song song){
        Intent intent = new Intent(context, SongTagEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("song", song);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Picks the dark or light app style from the default preference "dark_theme", which defaults
     * to false, so light is used until it is set.
     */
    @Override
    public int b() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean test = prefs.getBoolean("dark_theme", false);
        return test ? R.style.AppThemeDark : R.style.AppThemeLight;
    }

    /**
     * Wraps the base context with the locale stored in AppPrefs, so every resource this screen
     * loads uses the app's chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, AppPrefs.getInstance(newBase).getLocale()));
    }

    /**
     * Finishes without showing anything when the intent, its extras or a Song under "song" is
     * missing. Otherwise it restores flags before any view work so the later steps can see pending
     * changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent == null){
            finish();
            return;
        }

        final Bundle extras = intent.getExtras();
        if(extras ==  null){
            finish();
            return;
        }

        Serializable serializable = extras.getSerializable("song");

        if(serializable == null || !(serializable instanceof Song)){
            finish();
            return;
        }

        // Keys must match those written in onSaveInstanceState. Missing booleans default to false
        // and missing objects to null.
        if(savedInstanceState != null){
            restored = true;
            coverChanged = savedInstanceState.getBoolean("CoverChanged", false);
            tagChanged = savedInstanceState.getBoolean("TagChanged", false);
            captureUri = savedInstanceState.getParcelable("CaptureUri");
            coverPath = savedInstanceState.getString("CoverPath");
        }

        song = (Song) serializable;
        filePaths.add(song.path);

        if (filePaths.isEmpty()) {
            finish();
            return;
        }

        // The layout must be set before ButterKnife.bind, and binding must come before theming and
        // loadAlbumArt, because both use the bound views; context is also assigned before
        // loadAlbumArt uses it.
        setContentView(R.layout.song_tag_editor);

        if (ThemeColors.isDarkTheme(this)) a(this);

        unbinder = ButterKnife.bind(this);
        context = this;

        applyThemeColors();
        setupToolbar();

        loadAlbumArt();
    }

    /**
     * Saves the crop target, the cover path and both change flags so a rotation during editing
     * does not lose a picked cover or the visible save item.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("CaptureUri", captureUri);
        outState.putString("CoverPath", coverPath);
        outState.putBoolean("CoverChanged", coverChanged);
        outState.putBoolean("TagChanged", tagChanged);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing before unbinding stops pending blur or genre callbacks from setting unbound
        // views.
        subscriptions.dispose();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public String a() {
        return ThemeUtils.getThemeKey(this);
    }

    /**
     * Uses the cropped image only when coverChanged is true and captureUri exists; otherwise it
     * uses the stored art for song.albumId. On a load failure the default image is blurred for the
     * background instead. Tag fields are bound right away, only when the song has a non-empty
     * path, without waiting for the image.
     */
    private void loadAlbumArt(){
        g_2.b(context)
                .a(coverChanged && captureUri != null ? captureUri : MusicUtils.getAlbumArtUri(song.albumId))
                .a(R.drawable.ic_music_default_big)
                .b(R.drawable.ic_music_default_big)
                .d()
                .a(new f<Uri, com.b.a.d.d.b.b_2>() {
                    @Override
                    public boolean a(Exception e, Uri model, k<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
                        loadDefaultBackground();
                        return false;
                    }

                    @Override
                    public boolean a(com.b.a.d.d.b.b_2 resource, Uri model, k<com.b.a.d.d.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Blur the loaded cover off the main thread and use it as the background
                        Disposable subscription = Single.create(emitter -> {
                            try {
                                // A null result from BitmapBlur becomes an error, so the
                                // subscriber only logs it and the background stays unchanged.
                                Drawable drawable = BitmapBlur.blur(((com.b.a.d.d.a.j) resource).b(), SongTagEditorActivity.this, 2, 25, 0x44000000);
                                if(drawable != null){
                                    emitter.onSuccess(drawable);
                                }else {
                                    emitter.onError(new NullPointerException("Create blur drawable failed."));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(drawable -> albumArtBackground.setImageDrawable((Drawable) drawable), throwable -> throwable.printStackTrace());
                        // Kept in the shared set so onDestroy cancels a blur that is still
                        // running.
                        subscriptions.add(subscription);
                        return false;
                    }
                }).a(albumArt);

        if(!TextUtils.isEmpty(song.path)){
            bindTagFields();
        }
    }

    /**
     * Runs the same blur pipeline as loadAlbumArt on the default drawable. It loads through the
     * application context.
     */
    private void loadDefaultBackground(){
        g_2.b(getApplicationContext())
                .a(Integer.valueOf(R.drawable.ic_music_default_big))
                .j()
                .a(new h<Bitmap>() {
                    @Override
                    public void a(final Bitmap bitmap, c_2<? super Bitmap> animation) {

                        Disposable subscription = Single.create(emitter -> {
                            try {
                                Drawable drawable = BitmapBlur.blur(bitmap, SongTagEditorActivity.this, 2, 25, 0x44000000);
                                if(drawable != null){
                                    emitter.onSuccess(drawable);
                                }else {
                                    emitter.onError(new NullPointerException("Create blur drawable failed."));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(drawable -> albumArtBackground.setImageDrawable((Drawable) drawable), throwable -> throwable.printStackTrace());
                        subscriptions.add(subscription);
                    }
                });
    }

    /**
     * Each field's text is set before its watcher is added, because the watcher copies the current
     * text as its original. A watcher added first would see the initial fill as an edit. The
     * cursor is moved to the end of the text. The genre arrives later from queryGenre: an empty
     * name hides the genre field and its label, and a failure installs a placeholder genre and
     * hides both.
     */
    private void bindTagFields(){

        titleName = song.title;
        albumName = song.albumName;
        artistName = song.artistName;

        titleEditText.setText(titleName);
        titleEditText.setSelection(titleEditText.getText().length());
        titleEditText.addTextChangedListener(new TagTextWatcher(titleEditText, dirtyListener));

        albumEditText.setText(albumName);
        albumEditText.setSelection(albumEditText.getText().length());
        albumEditText.addTextChangedListener(new TagTextWatcher(albumEditText, dirtyListener));

        artistEditText.setText(artistName);
        artistEditText.setSelection(artistEditText.getText().length());
        artistEditText.addTextChangedListener(new TagTextWatcher(artistEditText, dirtyListener));

        Disposable subscribe = queryGenre().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadedGenre -> {
                    if(TextUtils.isEmpty(loadedGenre.name)){
                        genreEditText.setVisibility(View.GONE);
                        // The last label in titleViews is the genre label, given the order in the
                        // @BindViews list.
                        titleViews.get(titleViews.size() - 1).setVisibility(View.GONE);
                    }
                    genre = loadedGenre;
                    bindGenre(loadedGenre.name);
                }, throwable -> {
                    // genreName is not set on this path, so saveTags never treats the hidden genre
                    // as changed.
                    genre = new Genre(-1, "", -1, 0);
                    genreEditText.setVisibility(View.GONE);
                    titleViews.get(titleViews.size() -1).setVisibility(View.GONE);
                    throwable.printStackTrace();
                });
        subscriptions.add(subscribe);
    }

    /**
     * When the activity was recreated, the genre text restored by the framework is kept. Its
     * watcher is then added, so it takes whatever text is showing as its original.
     */
    private void bindGenre(String genre){
        genreName = genre;
        if(!restored) genreEditText.setText(genreName);
        genreEditText.setSelection(genreEditText.getText().length());
        genreEditText.addTextChangedListener(new TagTextWatcher(genreEditText, dirtyListener));
    }

    // Reads the first genre the song belongs to
    private Single<Genre> queryGenre(){
        // Runs on whatever scheduler the caller subscribes on. A null or empty cursor gives
        // Genre(-1, "", -1, 0), which bindTagFields treats as no genre.
        return Single.fromCallable(() -> {

            final ContentResolver resolver = getContentResolver();
            final String[] projection = new String[]{
                    MediaStore.Audio.GenresColumns.NAME,
                    ""
            };
            // The audio id is narrowed to int because getContentUriForAudioId takes an int.
            final Cursor cursor = resolver.query(MediaStore.Audio.Genres
                            .getContentUriForAudioId("external", (int) song.id)
                    , projection,null, null, null);
            String name = "";
            int genreId = -1;
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToNext()){
                    name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.GenresColumns.NAME));
                    genreId = cursor.getInt(cursor.getColumnIndex(""));
                    // A null genre name is turned into "" so the empty check in bindTagFields
                    // hides the field.
                    if (name == null) name = "";
                }
               cursor.close();
            }
            return new Genre(genreId, name,-1,0);
        });
    }

    /**
     * In the light theme, labels take the value of e.k and the edit fields take the value of e.i
     * as text color; the cursor is tinted with MusicUtils.getTintColor of the accent. In the dark
     * theme the labels are left as they are. The edit fields take the e.i color, and their
     * underline is tinted with colorAccentDarkTheme while focused and with the e.k value
     * otherwise.
     */
    private void applyThemeColors(){

        if(!ThemeColors.isDarkTheme(this)) {
            int textColor = e.k(this, a());// 文字的颜色设置

            final int titleColor = e.i(this, a());

            // 设置文字的颜色， 页面上出现的以下的文字全部变成这个颜色
            ButterKnife.apply(titleViews, (ButterKnife.Action<TextView>) (view, index) -> view.setTextColor(textColor));

            List<TextView> textViews = new ArrayList<>();
            textViews.add(titleEditText);
            textViews.add(albumEditText);
            textViews.add(artistEditText);
            textViews.add(genreEditText);

            int accentColor = MusicUtils.getTintColor(e.c(this, a()));// 选中的光标的颜色

            ButterKnife.apply(textViews,
                    (ButterKnife.Action<TextView>) (textView, index) -> {
                        com.afollestad.appthemeengine.c.b_2.a(textView,accentColor,false);// 设置光标
                        textView.setTextColor(titleColor);// 设置文字
                    });
        }
        else{
            int textColor = e.k(this, a());
            final int titleColor = e.i(this, a());
            int accentColor = getResources().getColor(R.color.colorAccentDarkTheme);
            List<TextView> textViews = new ArrayList<>();
            textViews.add(titleEditText);
            textViews.add(albumEditText);
            textViews.add(artistEditText);
            textViews.add(genreEditText);

            // One listener is shared by all four fields. It re-tints the background of whichever
            // view gains or loses focus.
            View.OnFocusChangeListener onFocusChangeListener = (v, hasFocus) ->
                    v.getBackground().setColorFilter(hasFocus ? accentColor : textColor, PorterDuff.Mode.SRC_IN);

            ButterKnife.apply(textViews, (ButterKnife.Action<TextView>) (view, index) -> {
                view.setTextColor(titleColor);// 设置文字的颜色
                // Sets the starting tint from the current focus, since the listener only reacts to
                // later focus changes.
                view.getBackground()// 设置下划线的颜色
                        .setColorFilter(view.hasFocus() ? accentColor : textColor,
                                PorterDuff.Mode.SRC_IN);
                view.setOnFocusChangeListener(onFocusChangeListener);
            });
        }
    }

    /**
     * Enabling home-as-up routes the toolbar arrow to android.R.id.home, which goes through
     * onBackPressed and its discard prompt.
     */
    public void setupToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.edit_tags));
    }

    /**
     * saveMenuItem stays null until this runs, and the dirty listener ignores changes before then.
     * The item is made visible here only when a change is already recorded, as after recreation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean result = super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.song_edit_menu, menu);

        saveMenuItem = menu.findItem(R.id.menu_save);
        if(saveMenuItem != null && (tagChanged || coverChanged)){
            saveMenuItem.setVisible(true);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items fall through to the super call, so its result is returned for every
        // item.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_save:
                Analytics.logEvent(context, "", "", "");
                validateAndSave();
               break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The trimmed title must not be empty. For example, "   " is rejected with a toast and nothing
     * is written.
     */
    private void validateAndSave(){
        if(TextUtils.isEmpty(titleEditText.getText().toString().trim())){
            Toast.makeText(this, R.string.title_is_null, Toast.LENGTH_SHORT).show();
            return;
        }
        saveTags();
    }

    @Override
    public void onBackPressed() {
        // A visible save item means there are unsaved changes, so the user is asked before
        // leaving. This depends on the menu having been created.
        if (saveMenuItem.isVisible()) {
            showDiscardDialog();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Confirming finishes without saving; cancelling only closes the dialog. If building or
     * showing it throws, the error is logged and the screen stays open.
     */
    private void showDiscardDialog(){
        try {
            new MaterialDialog.Builder(context)
                    .title(R.string.discard)
                    .content(R.string.tag_edit_discard_change)
                    .positiveText(R.string.button_ok)
                    .negativeText(R.string.dialog_cancel)
                    .onPositive((dialog, which) -> finish()).onNegative((dialog, which) -> {
                Analytics.logEvent(context, "", "", "");
                dialog.dismiss();
            }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog first; the media-store work runs on the computation scheduler and
     * the result is handled on the main thread.
     */
    private void saveTags(){

        showProgress();
        Disposable subscription = Single.create(emitter -> {
            if(saveMenuItem.isVisible()) {
                final String newTitle = titleEditText.getText().toString().trim();

                final String newAlbum = albumEditText.getText().toString().trim();

                final String newArtist = artistEditText.getText().toString().trim();

                final String newGenre = genreEditText.getText().toString().trim();

                // A field counts as changed only when its original value is non-null and differs
                // from the trimmed edit. For example, original "Song" and field " Song2 " give
                // "Song2", so titleChanged is true and only TITLE is written.
                boolean titleChanged = titleName != null && newTitle != null && !titleName.equals(newTitle);

                boolean albumChanged = albumName != null && newAlbum != null && !albumName.equals(newAlbum);

                boolean artistChanged = artistName != null && newArtist != null && !artistName.equals(newArtist);

                boolean genreChanged = genreName != null && newGenre != null && !genreName.equals(newGenre);

                // With no tag changes, for instance when only the cover was replaced, it still
                // reports success so onTagsSaved can save the artwork.
                if(!titleChanged && !albumChanged && !artistChanged && !genreChanged){
                    emitter.onSuccess(true);
                    return;
                }

                final ContentResolver resolver = getContentResolver();

                if(titleChanged || albumChanged || artistChanged){
                    // All changed audio columns go into one update. The in-memory song is changed
                    // before the update result is known.
                    ContentValues values = new ContentValues();
                    if(artistChanged){
                        Analytics.logEvent(context, "", "", "");
                        values.put(MediaStore.Audio.AudioColumns.ARTIST, newArtist);
                        song.artistName = newArtist;
                    }
                    if(albumChanged){
                        Analytics.logEvent(context, "", "", "");
                        values.put(MediaStore.Audio.AudioColumns.ALBUM, newAlbum);
                        song.albumName = newAlbum;
                    }
                    if(titleChanged){
                        Analytics.logEvent(context, "", "", "");
                        values.put(MediaStore.Audio.AudioColumns.TITLE, newTitle);
                        song.title = newTitle;
                    }

                    int result = resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, "", new String[]{song.id + ""});
                    // When no row is updated, the result is false: the subscriber shows an error
                    // toast and the activity stays open.
                    if(result < 1){
                        emitter.onSuccess(false);
                        return;
                    }
                }
                if(genreChanged){

                    Analytics.logEvent(context, "", "", "");
                    final ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.GenresColumns.NAME, newGenre);
                    int result = resolver.update(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI
                            , values
                            , ""
                            , new String[]{genre.id + ""});
                    // A failed genre update is only logged; the save still counts as successful.
                    if(result < 1){
                        Log.e("SongTagEditorActivity", "Update genre failed");
                    }
                }
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if ((boolean) success) {
                        // Only when the edited song is the one PlaybackState marks as current is
                        // the playing state refreshed, before finishing.
                        if (song.id == PlaybackState.currentSongId) {
                            updatePlayingSong();
                        }
                        onTagsSaved();
                    } else {
                        hideProgress();
                        Toast.makeText(context, R.string.tag_edit_error, Toast.LENGTH_LONG).show();
                    }
                }, throwable -> {
                    // Any exception hides progress, shows the error toast and closes the editor.
                    hideProgress();
                    Toast.makeText(context, R.string.tag_edit_error, Toast.LENGTH_LONG).show();
                    finish();
                    throwable.printStackTrace();
                });
        subscriptions.add(subscription);
    }

    /**
     * Called by every TagTextWatcher and by the crop result to report whether an edit counts as a
     * change.
     */
    interface DirtyListener{
        void onDirtyChanged(boolean changed);
    }

    /**
     * Only ever turns the flag on: a false report changes nothing, so once shown, the save item
     * stays visible even if the text is reverted.
     */
    private DirtyListener dirtyListener = changed -> {
        if(saveMenuItem != null && changed){
            tagChanged = true;
            saveMenuItem.setVisible(true);
        }
    };

    /**
     * notifyMetaChanged runs in the background through AsyncRunner. The edited song becomes
     * PlaybackState.currentSong and is pushed to songChanges so its subscribers see the new tags.
     */
    private void updatePlayingSong(){
        subscriptions.add(
                AsyncRunner.subscribeInBackground(() ->{
                    PlaybackController.notifyMetaChanged();
                }));
        PlaybackState.currentSong = song;
        PlaybackState.songChanges.onNext(PlaybackState.currentSong);
    }

    /**
     * Created once and reused on later saves. It cannot be cancelled, so the user cannot dismiss
     * it while writes are running.
     */
    private void showProgress(){
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.saving_tags));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    private void hideProgress(){
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * With no cropped cover file, it finishes right after the tag save. Otherwise it waits for
     * saveArtwork: success calls g_2.a(this).i() and finishes, while failure or an error keeps the
     * activity open so the user can try again.
     */
    private void onTagsSaved(){
        if(coverPath == null){
            hideProgress();
            Toast.makeText(context, R.string.tag_edit_success, Toast.LENGTH_LONG).show();
            finish();
        }else{
            saveArtwork().subscribe(success ->{
                hideProgress();
                if(success){
                    g_2.a((Context) this).i();
                    Analytics.logEvent(context, "", "", "");
                    Toast.makeText(context, R.string.tag_edit_success, Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    Toast.makeText(this, R.string.change_cover_failed, Toast.LENGTH_LONG).show();
                    Analytics.logEvent(context, "", "", "");
                }
            }, throwable -> {
                hideProgress();
                Toast.makeText(this, R.string.change_cover_failed, Toast.LENGTH_LONG).show();
                throwable.printStackTrace();
                Analytics.logEvent(context, "", "", "");
            });
        }
    }

    /**
     * Starts choosing a new cover; the picked image then goes through cropping in
     * onActivityResult.
     */
    @OnClick
    public void chooseAlbumArtwork(){
        pickImage();
    }

    /**
     * Uses ACTION_PICK for images when some activity handles it. If none does, or starting it
     * throws, it falls back to a GET_CONTENT chooser. Both use request code 902, which
     * onActivityResult sends to cropping.
     */
    private void pickImage(){
        try {
            Intent photoPicker = new Intent(Intent.ACTION_PICK);
            photoPicker.setType("image/*");
            if(photoPicker.resolveActivity(getPackageManager())!= null){
               startActivityForResult(photoPicker, 902);
            }else{
               openGetContent();
            }
        }catch(Exception e){
            e.printStackTrace();
            openGetContent();
        }
    }

    /**
     * CATEGORY_OPENABLE limits results to content that can be opened as a stream. If this also
     * fails, the error is logged and nothing else happens.
     */
    private void openGetContent(){
        try {
            Intent photoPicker = new Intent("android.intent.action.GET_CONTENT");
            photoPicker.setType("image/*");
            photoPicker.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(photoPicker, null), 902);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Request 902 passes the picked image to startCrop. The crop result marks the screen dirty,
     * sets coverChanged and previews the image. An OK result with null data is handed to super and
     * otherwise ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            if (data == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            switch (requestCode) {
                case 902:
                    Uri picked = data.getData();
                    if(picked != null) {
                        startCrop(picked);
                    }
                    break;

                case UCrop.REQUEST_CROP:
                    // startCrop always sets captureUri before cropping, so the crop output is
                    // normally already there. UCrop.getOutput is used only when it is still null.
                    if(captureUri != null) {
                        dirtyListener.onDirtyChanged(true);
                        coverChanged = true;
                        loadAlbumArtFromUri(captureUri);
                    }else{
                        captureUri = UCrop.getOutput(data);
                        dirtyListener.onDirtyChanged(true);
                        coverChanged = true;
                        loadAlbumArtFromUri(captureUri);
                    }
                    break;

                default:
                    break;
            }
        }else if (resultCode == UCrop.RESULT_ERROR) {
            // Shows the crop library's error message when one exists; otherwise a generic
            // cover-failure toast.
            final Throwable cropError = UCrop.getError(data);
            if(cropError != null){
                Log.e("SongTagEditorActivity", "handleCropError: ", cropError);
                Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,R.string.change_cover_failed,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The output file is created only on the first crop for this instance; its path survives
     * recreation. The crop is locked to a 1:1 ratio, capped at 640 by 640 pixels and saved as
     * JPEG.
     */
    private void startCrop(Uri uri){
        if(captureUri == null) captureUri = createArtworkUri();
        UCrop uCrop = UCrop.of(uri, captureUri)
                .withAspectRatio(1,1)
                .withMaxResultSize(640, 640);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(true);
        options.setShowCropFrame(true);
        uCrop = uCrop.withOptions(options);
        uCrop.start(this);
    }

    // Creates an empty file in a freshly cleared directory for the cropped cover
    private Uri createArtworkUri(){
        // The folder name is the hashCode of "title_artist", for example "A_B".hashCode() for
        // title "A" and artist "B". The cache path is joined without a separator, so it must end
        // with one.
        String file_name = titleName +"_"+ artistName;
        File directory = new File(StorageUtils.getArtworkCachePath(this) + file_name.hashCode() + "/");
        if(!directory.exists()){
            directory.mkdirs();
        }else{
            if(directory.isDirectory()){
                // Clearing removes earlier crop files for the same title and artist so only the
                // new file remains there.
                for(String file_path : directory.list()){
                    new File(directory, file_path).delete();
                }
            }
        }
        // Named by the current time in milliseconds with an ".artwork" suffix.
        File file = new File(directory, System.currentTimeMillis() + ".artwork");
        if(!file.exists()){
            try {
                file.createNewFile();
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        // Setting coverPath here is what makes onTagsSaved call saveArtwork later.
        coverPath = file.getAbsolutePath();
        return Uri.fromFile(file);
    }

    /**
     * Previews the crop and blurs it into the background like loadAlbumArt. A failed load has no
     * fallback, so the previous images stay.
     */
    private void loadAlbumArtFromUri(Uri uri){
        g_2.b(context.getApplicationContext())
                .a(uri)
                .d()
                .a(true)
                .a(com.b.a.d.b.b_2.NONE)
                .a(new f<Uri, com.b.a.d.d.b.b_2>() {
                    @Override
                    public boolean a(Exception e, Uri model, k<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean a(com.b.a.d.d.b.b_2 resource, Uri model, k<com.b.a.d.d.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Disposable subscription = Single.create(emitter -> {
                            try {
                                Drawable drawable = BitmapBlur.blur(((com.b.a.d.d.a.j) resource).b(), SongTagEditorActivity.this, 2, 25, 0x44000000);
                                if(drawable != null){
                                    emitter.onSuccess(drawable);
                                }else {
                                    emitter.onError(new NullPointerException("Create blur drawable failed."));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                emitter.onError(e);
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(drawable -> albumArtBackground.setImageDrawable((Drawable) drawable), throwable -> throwable.printStackTrace());
                        subscriptions.add(subscription);
                        return false;
                    }
                })
                .a(albumArt);
    }

    // Replaces the album's artwork entry in the media store with the cropped cover
    private Observable<Boolean> saveArtwork(){
        return Observable.<Boolean>fromCallable(() -> {
            Song song = SongListLoader.getSongForId(this, this.song.id);
            final ContentValues values = new ContentValues();
            final ContentResolver resolver = getContentResolver();
            final Uri uri = Uri.parse("content://media/external/audio/albumart");
            final int deleteNumber = resolver.delete(ContentUris.withAppendedId(uri, song.albumId), null, null);
            Log.d("SongTagEditorActivity", "No of album arts deleted is " + deleteNumber);
            values.put(MediaStore.Audio.AlbumColumns.ALBUM_ID, song.albumId);
            values.put(MediaStore.MediaColumns.DATA, coverPath);
            Uri insertedUri = resolver.insert(uri, values);
            boolean test = false;
            // Success means the insert returned a URI. The update time is recorded under the album
            // id in artworkUpdateTimes, and g_2.a(this).j() is called. The result is delivered on
            // the main thread.
            if(insertedUri != null){
                test = true;
                PlaybackState.artworkUpdateTimes.put(song.albumId, System.currentTimeMillis());
                Log.d("SongTagEditorActivity", "Inserted Uri is " + insertedUri);
                g_2.a((Context) this).j();
            }
            return test;
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the field's text when created and reports on every edit whether the trimmed text is
     * non-empty and differs from that copy.
     */
    private static class TagTextWatcher implements TextWatcher{

        private String originalText;

        private DirtyListener listener;

        public TagTextWatcher(EditText editText, DirtyListener listener) {
            originalText = editText.getText().toString();
            Log.e("SongTagEditorActivity","Origin text:" + originalText );
            this.listener = listener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String newText = s.toString().trim();
            Log.e("SongTagEditorActivity","New text:" + newText );
            // The copy is not trimmed: original " Rock" and typed " Rock" give "Rock", which
            // differs, so it is dirty. An emptied field is never dirty, so clearing a field alone
            // does not show save.
            final boolean dirty = !TextUtils.isEmpty(newText) && !newText.equals(originalText);
            listener.onDirtyChanged(dirty);
        }
    }
}
