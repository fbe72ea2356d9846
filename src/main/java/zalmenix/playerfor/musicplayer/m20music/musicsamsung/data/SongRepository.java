/*
 * Builds the app's view of the music library from MediaStore rows. loadSongs runs
 * Song.defaultQuery through MediaQueries.list and drops songs whose folder is in the excluded set
 * from AppPrefs. Albums, artists and folders are grouped from that result, so the exclusion
 * carries through to all of them. The Observable methods wrap these loaders with fromCallable,
 * using the context from AppContextHolder. getSongs(Context, List) fetches chosen ids in batches
 * and keeps the caller's order.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.data;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.AlbumResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ArtistResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.FolderResult;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.QueryParams;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppPrefs;

/**
 * The music library read from the media store. Songs in the folders left out of the scan are not
 * part of it. The streams query when they are subscribed to.
 */
public class SongRepository {

    /**
     * The class has no instance state, and the excluded folders are read from AppPrefs on every
     * load, so a change shows up on the next subscription.
     */
    private static final SongRepository INSTANCE = new SongRepository();

    /** Ids per query, below SQLite's limit on parameters. */
    private static final int IDS_PER_QUERY = 500;

    public static SongRepository getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContextHolder.getInstance().getContext();
    }

    public Observable<List<Song>> getAllSongs() {
        return Observable.fromCallable(() -> loadSongs(context()));
    }

    /** The library songs that pass the filter. */
    public Observable<List<Song>> getSongs(Predicate<Song> filter) {
        return Observable.fromCallable(() -> {
            List<Song> songs = loadSongs(context());
            // The filter runs on the subscribing thread after the full load; an exception from
            // test reaches the subscriber as an error.
            for (Iterator<Song> it = songs.iterator(); it.hasNext(); ) {
                if (!filter.test(it.next())) it.remove();
            }
            return songs;
        });
    }

    public Observable<List<AlbumResult>> getAlbums() {
        return Observable.fromCallable(() -> loadAlbums(context()));
    }

    public Observable<List<ArtistResult>> getArtists() {
        return Observable.fromCallable(() -> loadArtists(context()));
    }

    public Observable<List<FolderResult>> getFolders() {
        return Observable.fromCallable(() -> loadFolders(context(), false));
    }

    /** Every folder with music, the ones left out of the scan too. */
    public Observable<List<FolderResult>> getScanFolders() {
        return Observable.fromCallable(() -> loadFolders(context(), true));
    }

    /** The songs of the given ids (Long), in that order; ids not in the media store are skipped. */
    public List<Song> getSongs(Context context, List songIds) {
        Map<Long, Song> byId = new HashMap<>();
        // Ids go out in slices of IDS_PER_QUERY: 1200 ids make three queries with 500, 500 and 200
        // placeholders. An empty list makes no query and yields an empty result.
        for (int start = 0; start < songIds.size(); start += IDS_PER_QUERY) {
            List<?> chunk = songIds.subList(start, Math.min(songIds.size(), start + IDS_PER_QUERY));
            String[] args = new String[chunk.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(chunk.get(i));
            }
            QueryParams params = Song.defaultQuery();
            // The IN clause has one ? per id, and the ids go in as string arguments; this replaces
            // whatever selection Song.defaultQuery set.
            params.selection = MediaStore.Audio.Media._ID + " IN (" + String.join(",", Collections.nCopies(args.length, "?")) + ")";
            params.selectionArgs = args;
            for (Song song : MediaQueries.list(context, Song::new, params)) {
                byId.put(song.id, song);
            }
        }
        List<Song> songs = new ArrayList<>();
        // Walking songIds rather than the map keeps the caller's order. A repeated id adds its
        // song again each time, and every element must be a Number or the cast throws.
        for (Object id : songIds) {
            Song song = byId.get(((Number) id).longValue());
            if (song != null) songs.add(song);
        }
        return songs;
    }

    /** The library songs, by title. */
    public List<Song> loadSongs(Context context) {
        List<Song> songs = MediaQueries.list(context, Song::new, Song.defaultQuery());
        Set<String> excluded = new HashSet<>(AppPrefs.getInstance(context).getExcludedFolders());
        // Matching uses the exact parent path from folderOf, so songs in a subfolder of an
        // excluded folder stay in the library.
        if (!excluded.isEmpty()) {
            for (Iterator<Song> it = songs.iterator(); it.hasNext(); ) {
                if (excluded.contains(folderOf(it.next()))) it.remove();
            }
        }
        return songs;
    }

    /** The albums of the library songs, by title. */
    public List<AlbumResult> loadAlbums(Context context) {
        Map<Long, AlbumResult> albums = new LinkedHashMap<>();
        for (Song song : loadSongs(context)) {
            // Albums are keyed by albumId, and the artist name and id come from the first song
            // seen for that album.
            AlbumResult album = albums.get(song.albumId);
            if (album == null) {
                album = new AlbumResult(song.albumId, song.albumName, song.artistName, song.artistId, 0, 0);
                albums.put(song.albumId, album);
            }
            album.songCount++;
            // The year is the newest song year: songs from 1999 and 2003 give 2003.
            album.year = Math.max(album.year, song.year);
        }
        List<AlbumResult> list = new ArrayList<>(albums.values());
        // Collections.sort is stable, so albums with equal titles keep the order in which their
        // first song appeared.
        Collections.sort(list, (a1, a2) -> String.CASE_INSENSITIVE_ORDER.compare(a1.title, a2.title));
        return list;
    }

    /** The artists of the library songs, by name. */
    public List<ArtistResult> loadArtists(Context context) {
        Map<Long, ArtistResult> artists = new LinkedHashMap<>();
        // Holds the distinct album ids for each artist; albumCount is the set's size after each
        // song. Songs on albums 7, 7 and 9 give songCount 3 and albumCount 2.
        Map<Long, Set<Long>> albumIds = new HashMap<>();
        for (Song song : loadSongs(context)) {
            ArtistResult artist = artists.get(song.artistId);
            if (artist == null) {
                artist = new ArtistResult(song.artistId, song.artistName, 0, 0);
                artists.put(song.artistId, artist);
                albumIds.put(song.artistId, new HashSet<>());
            }
            artist.songCount++;
            albumIds.get(song.artistId).add(song.albumId);
            artist.albumCount = albumIds.get(song.artistId).size();
        }
        List<ArtistResult> list = new ArrayList<>(artists.values());
        Collections.sort(list, (a1, a2) -> String.CASE_INSENSITIVE_ORDER.compare(a1.name, a2.name));
        return list;
    }

    /** The folders that hold songs, by name: the library's, or with all set every music folder. */
    public List<FolderResult> loadFolders(Context context, boolean all) {
        Map<String, FolderResult> folders = new LinkedHashMap<>();
        // With all set, the unfiltered query is used, so excluded folders are still listed and can
        // be chosen again.
        for (Song song : all ? MediaQueries.list(context, Song::new, Song.defaultQuery()) : loadSongs(context)) {
            String path = folderOf(song);
            FolderResult folder = folders.get(path);
            if (folder == null) {
                // The shown name is the last path element; songs with no parent all fall under the
                // empty path, which has an empty name.
                folder = new FolderResult(path, new File(path).getName());
                folders.put(path, folder);
            }
            folder.songCount++;
        }
        List<FolderResult> list = new ArrayList<>(folders.values());
        Collections.sort(list, (f1, f2) -> String.CASE_INSENSITIVE_ORDER.compare(f1.name, f2.name));
        return list;
    }

    /** The path of the folder that holds the song's file. */
    public static String folderOf(Song song) {
        // A null path and a bare file name with no parent both map to the empty string, so callers
        // never get null.
        String parent = song.path == null ? null : new File(song.path).getParent();
        return parent == null ? "" : parent;
    }
}
