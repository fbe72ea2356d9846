/*
 * Keeps one process-wide snapshot of the indexed rows. A writer publishes a whole new unmodifiable
 * copy, and a reader gets whichever complete snapshot was published last. Readers never see a list
 * that is half built.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the items of the list that is indexed now. Updated from a background thread, so the
 * list is replaced whole, never changed in place.
 */
public class SectionIndex {

    private static volatile List<SectionItem> items = Collections.emptyList();

    public static void update(List<? extends SectionItem> list) {
        // The list is copied before it is wrapped, so later changes to the caller's list cannot
        // reach readers. The volatile write then publishes the finished copy.
        items = Collections.unmodifiableList(new ArrayList<SectionItem>(list));
    }

    public static List<SectionItem> getItems() {
        return items;
    }
}
