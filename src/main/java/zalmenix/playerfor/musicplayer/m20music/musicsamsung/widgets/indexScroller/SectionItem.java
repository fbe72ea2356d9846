package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets.indexScroller;

/**
 * A row of a list that the index scroller indexes.
 */
public interface SectionItem {
}
