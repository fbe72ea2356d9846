/*
 * Turns the playback queue's ids into songs by asking the song repository for them in queue order.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.SongRepository;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;

/**
 * The songs of the playback queue, in its order.
 */
public class QueueSongsLoader {

    public static List<Song> load(Context context) {
        List<Long> ids = new ArrayList<>();
        // The ids are copied into a List<Long> because that is what getSongs takes.
        for (long id : PlaybackController.getQueue()) {
            ids.add(id);
        }
        return SongRepository.getInstance().getSongs(context, ids);
    }
}
