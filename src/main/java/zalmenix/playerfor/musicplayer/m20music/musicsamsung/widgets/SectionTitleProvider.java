/*
 * One-method contract a list adapter can implement so each row position maps to a section label.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets;

/**
 * Gives the text shown for a position while the list is fast-scrolled.
 */
public interface SectionTitleProvider {

    String getSectionHeader(int position);
}
