/*
 * Runs artist.getinfo requests on a background executor and posts the result back to the main
 * thread through a handler on the main looper. fetchArtist builds the request url, reads the whole
 * response body, and parses only the artist's image urls into a LastfmArtist. A missing "artist"
 * object, an IOException or a JSONException all end in onArtistInfoFailed, so exactly one callback
 * method runs for each request. A single shared instance is kept.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.callbacks.ArtistInfoCallback;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models.ArtistQuery;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.lastfmapi.models.LastfmArtist;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;

/**
 * Asks the last.fm web service for an artist's info (method artist.getinfo, JSON). The service's
 * base url is the system property "lastfm.base_url", by default last.fm's own.
 */
public class LastFmClient {

    public static final String BASE_URL_PROPERTY = "lastfm.base_url";
    private static final String DEFAULT_BASE_URL = "https://ws.audioscrobbler.com/2.0/";

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static LastFmClient instance;

    /**
     * Posting through this handler moves callbacks off the executor thread onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads making the first call still end up sharing one instance.
     */
    public static synchronized LastFmClient getInstance(Context context) {
        if (instance == null) instance = new LastFmClient();
        return instance;
    }

    /** Fetches off the main thread; the callback gets the artist, or a failure when the request or its answer fails. */
    public void getArtistInfo(ArtistQuery query, ArtistInfoCallback callback) {
        MusicUtils.BACKGROUND_EXECUTOR.execute(() -> {
            LastfmArtist artist = null;
            try {
                artist = fetchArtist(query.mArtist);
            } catch (IOException | JSONException e) {
                Log.w("LastFmClient", "artist.getinfo failed for " + query.mArtist, e);
            }
            // Copied into a final local because the posted lambda can only capture effectively
            // final variables.
            LastfmArtist result = artist;
            mainHandler.post(() -> {
                if (result != null) callback.onArtistInfoSuccess(result);
                else callback.onArtistInfoFailed();
            });
        });
    }

    private static LastfmArtist fetchArtist(String name) throws IOException, JSONException {
        // The property is read on every request, so changing it takes effect on the next call.
        URL url = new URL(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)
                + "?method=artist.getinfo&format=json&artist=" + URLEncoder.encode(name, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connecting and reading each time out after 15 seconds; a timeout is an IOException,
        // which reports failure.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getInputStream throws IOException for error statuses, which getArtistInfo turns into a
        // failure callback.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The whole body is buffered before decoding, so multi-byte UTF-8 characters split
            // across 8192-byte reads still decode correctly.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            JSONObject json = new JSONObject(body.toString("UTF-8")).optJSONObject("artist");
            // An answer without an "artist" object, such as an error reply, yields null and
            // therefore the failure callback.
            if (json == null) return null;
            LastfmArtist artist = new LastfmArtist();
            JSONArray images = json.optJSONArray("image");
            if (images != null) {
                artist.mArtwork = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    LastfmArtist.Artwork artwork = new LastfmArtist.Artwork();
                    // optString yields an empty string when an entry has no "#text", so every
                    // artwork object has a non-null url.
                    artwork.mUrl = images.getJSONObject(i).optString("#text");
                    artist.mArtwork.add(artwork);
                }
            }
            return artist;
        } finally {
            // The connection is released in the finally block, even when parsing throws.
            connection.disconnect();
        }
    }
}
