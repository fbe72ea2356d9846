/*
 * Builds an artist page: a collapsing toolbar titled with the artist's name over artwork, a child
 * ArtistMusicFragment in R.id.container, and a horizontal strip of the albums whose artistId
 * matches. The artwork starts as a themed placeholder. loadArtistInfo then asks LastFmClient for
 * the artist and requests two images from its artwork list: one is blurred as an interim
 * background, the other replaces it as the final artwork. Three flags coordinate those callbacks.
 * fetchingArtist blocks a second lookup, and imageLoaded keeps a late blur from covering the final
 * image. imagePending holds the final image back while the app bar is not fully expanded, until
 * onOffsetChanged sees offset 0 and loads again.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.annimon.stream.Stream;
import com.b.a.g_2;
import com.b.a.h.a.c_2;
import com.b.a.h.b.h;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters.ArtistAlbumAdapter;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.ArtistLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.LastFmClient;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.callbacks.ArtistInfoCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models.ArtistQuery;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models.LastfmArtist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.BitmapBlur;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ColorUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

public class ArtistDetailFragment extends ToolbarFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Stays -1 when the fragment is created without arguments; newInstance always supplies one.
     */
    long artistId = -1;

    ImageView artistArt;

    Toolbar toolbar;

    AppBarLayout appBar;

    /**
     * The blur currently running. Each new blur replaces it, and it is cleared by the task itself
     * when it finishes or in onDestroyView.
     */
    AsyncTask blurTask = null;

    boolean imageLoaded = false;
    boolean imagePending = false;
    boolean fetchingArtist = false;
    /**
     * Last offset the app bar reported; 0 means fully expanded, negative values mean partly or
     * fully collapsed.
     */
    int scrollOffset = 0;

    /**
     * The transition name is stored only when useTransition is true, and onCreateView reads it
     * only under the same flag.
     */
    public static ArtistDetailFragment newInstance(long artistId, boolean useTransition, String transitionName) {

        ArtistDetailFragment fragment = new ArtistDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("artist_id", artistId);
        arguments.putBoolean("transition", useTransition);
        if (useTransition) {
            arguments.putString("transition_name", transitionName);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle outState) {
        super.onActivityCreated(outState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            artistId = getArguments().getLong("artist_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_artist_detail, container, false);

        artistArt = view.findViewById(R.id.artist_art);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        appBar = view.findViewById(R.id.app_bar);
        appBar.addOnOffsetChangedListener(this);

        // setTransitionName exists only from API 21, so older devices skip the shared-element
        // name.
        if (getArguments().getBoolean("transition") && Build.VERSION.SDK_INT >= 21) {
            artistArt.setTransitionName(getArguments().getString("transition_name"));
        }

        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        // Passing true sets the toolbar title and the placeholder before the Last FM lookup
        // starts.
        loadArtistInfo(true);

        FragmentManager fm = getChildFragmentManager();
        // The artist's songs live in a child fragment, which onDestroyView removes again.
        fm.beginTransaction().replace(R.id.container, ArtistMusicFragment.newInstance(artistId)).commit();

        // The artist's albums, in a strip above the songs
        RecyclerView albumStrip = view.findViewById(R.id.album_strip);
        albumStrip.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // All albums are loaded and filtered while the view is being built, keeping those whose
        // artistId equals this page's artistId.
        albumStrip.setAdapter(new ArtistAlbumAdapter(getActivity(), Stream.of(SongRepository.getInstance().loadAlbums(getActivity()))
                .filter(album -> album.artistId == artistId).toList()));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.logScreen(getActivity(), "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        FragmentManager fm = getChildFragmentManager();

        Fragment artistSongsFragment = fm.findFragmentById(R.id.container);
        if (artistSongsFragment != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw.
            fm.beginTransaction().remove(artistSongsFragment).commitAllowingStateLoss();
        }


        appBar.removeOnOffsetChangedListener(this);
        MusicUtils.cancelTask(blurTask);
        // Cleared after the cancel request, so the field no longer points at a task from this
        // view.
        blurTask = null;
    }

    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The collapsing toolbar shows the artist name, so the action bar's own title is hidden
        // while the up arrow stays.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadArtistInfo(boolean loadArtistName) {
        // Only one lookup at a time. A call made while one is running does nothing, including the
        // one from onOffsetChanged.
        if (fetchingArtist) {
            return;
        }

        final ArtistResult artistResult = ArtistLoader.getArtist(getActivity(), artistId);
        // With false, as passed from onOffsetChanged, the title and the image on screen are left
        // untouched, so the artwork is not reset to the placeholder before the new bitmap arrives.
        if (loadArtistName) {
            collapsingToolbar.setTitle(artistResult.name);

            Drawable placeHolder = ContextCompat.getDrawable(getActivity(), MusicUtils.getAlbumPlaceholderRes(getActivity(), ThemeUtils.getThemeKey(getActivity()), false));
            artistArt.setImageDrawable(placeHolder);
        }
        // We don't want to look up unknown artists.
        if ("<unknown>".equals(artistResult.name)) {
            return;
        }

        // Look up the artist from the Last FM API
        fetchingArtist = true;
        // fetchingArtist is cleared by the failure callback, and by the success callback when an
        // activity is still attached, so a later call can look the artist up again.
        LastFmClient.getInstance(getActivity()).getArtistInfo(new ArtistQuery(artistResult.name), new ArtistInfoCallback() {
            @Override
            public void onArtistInfoSuccess(final LastfmArtist artist) {
                if (getActivity() != null) {
                    fetchingArtist = false;
                    // With no artist or no artwork list nothing else happens, and the placeholder
                    // stays.
                    if (artist != null && artist.mArtwork != null) {
                        // Load part of the image into a blur on a background thread while we load the main one in.
                        loadArtwork(artist);
                        // The image at entry 4 becomes the final artwork; loadArtwork blurs the
                        // one at entry 1.
                        String imageUrl = artist.mArtwork.get(4).mUrl;
                        g_2.b(getActivity().getApplicationContext()).a(imageUrl)
                                .j()
                                .a(new h<Bitmap>() {
                                    @Override
                                    public void a(final Bitmap bitmap, c_2<? super Bitmap> glideAnimation) {
                                        if (ArtistDetailFragment.this.getActivity() != null) {
                                            // The bitmap is set right away only while the app bar
                                            // is fully expanded; otherwise imagePending makes
                                            // onOffsetChanged run the lookup again once it is.
                                            // Example: the bitmap arrives at offset -250, so
                                            // imagePending becomes true. When the bar returns to
                                            // 0, loadArtistInfo(false) requests the image again,
                                            // and this branch then sets it.
                                            if (scrollOffset == 0) {
                                                artistArt.setImageBitmap(bitmap);
                                            } else {
                                                imagePending = true;
                                            }
                                            // Set whether or not the bitmap was shown, so after
                                            // this neither the blur callback nor a finishing
                                            // BlurTask draws over the artwork.
                                            imageLoaded = true;

                                            extractPalette(bitmap);
                                        }
                                    }

                                });
                    }

                }
            }

            @Override
            public void onArtistInfoFailed() {
                fetchingArtist = false;
            }
        });

    }

    private void loadArtwork(final LastfmArtist artist) {

        // Requested alongside the final image. The blur starts only if the final image has not
        // loaded yet, and any earlier blur task is cancelled first so only one is tracked.
        String imageUrl = artist.mArtwork.get(1).mUrl;
        g_2.b(getActivity().getApplicationContext()).a(imageUrl)
                .j()
                .a(new h<Bitmap>() {
                    @Override
                    public void a(final Bitmap bitmap, c_2<? super Bitmap> glideAnimation) {
                        if (ArtistDetailFragment.this.getActivity() != null && !imageLoaded) {
                            MusicUtils.cancelTask(blurTask);
                            // Runs on MusicUtils.BACKGROUND_EXECUTOR with the bitmap as its only
                            // parameter.
                            blurTask = new BlurTask().executeOnExecutor(MusicUtils.BACKGROUND_EXECUTOR, new Bitmap[]{bitmap});
                        }
                    }
                });
    }

    /**
     * Blurs the first bitmap in the background. AsyncTask then hands the result to onPostExecute
     * on the main thread, which passes it to setBlurDrawable.
     */
    private class BlurTask extends AsyncTask {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return blur((Bitmap[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            setBlurDrawable((Drawable) result);
        }

        protected Drawable blur(Bitmap... img) {
            Drawable resultDrawable = null;
            FragmentActivity activity = getActivity();

            if (activity != null) {
                try {
                    // An exception leaves the result null, as does a missing activity;
                    // setBlurDrawable ignores null.
                    resultDrawable = BitmapBlur.blur(img[0], activity, 3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return resultDrawable;
        }

        protected void setBlurDrawable(Drawable blurDrawable) {
            // Checked again on the main thread, because the final image may have arrived while the
            // blur was running.
            if (getActivity() != null && blurDrawable != null && !imageLoaded) {
                artistArt.setImageDrawable(blurDrawable);
            }
            // Clears the field only if no newer task has replaced this one in the meantime.
            if (blurTask == this) {
                blurTask = null;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar itself is made transparent. When toolbarColor is not -1, the collapsing
        // toolbar's scrim and the theme color are set from it on every resume.
        toolbar.setBackgroundColor(0);
        if (toolbarColor != -1 && getActivity() != null) {
            collapsingToolbar.setContentScrimColor(toolbarColor);
            String themeKey = ThemeUtils.getThemeKey(getActivity());
            ColorUtils.applyThemeColor(getActivity(), themeKey, toolbarColor);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBar, int offset) {
        scrollOffset = offset;
        // Show the full-size artwork that arrived while the app bar was collapsed.
        if (scrollOffset == 0 && imagePending) {
            imagePending = false;
            // Passing false keeps the title and the image on screen. The new lookup's callback
            // then finds scrollOffset 0 and sets the bitmap.
            loadArtistInfo(false);
        }

    }
}
