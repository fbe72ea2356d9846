package zalmenix.playerfor.musicplayer.m20music.musicsamsung.diffing;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Playlist;

/**
 * A null list reports size 0. Pair checks read newItems at i and oldItems at i1, in that order.
 */
public class PlaylistDiffCallback extends android.support.v7.e.b_2.a_2 {

    private List<Playlist> newItems, oldItems;

    public PlaylistDiffCallback(List<Playlist> oldItems, List<Playlist> newItems) {
        this.newItems = newItems;
        this.oldItems = oldItems;
    }

    @Override
    public int a() {
        if (newItems != null) {
            return newItems.size();
        }
        return 0;
    }

    @Override
    public int b() {
        if (oldItems != null) {
            return oldItems.size();
        }
        return 0;
    }

    @Override
    public boolean a(int i, int i1) {
        // Identity uses playlistId only; contents are compared with equals.
        return newItems.get(i).playlistId == oldItems.get(i1).playlistId;
    }

    @Override
    public boolean b(int i, int i1) {
        Playlist newfile = newItems.get(i);
        Playlist oldfile = oldItems.get(i1);
        return newfile.equals(oldfile);
    }
}
