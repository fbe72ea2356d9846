/*
 * Carries no data; the listener must read the selection itself.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

/**
 * Hears each tap that checks or unchecks a folder of a ScanFolderAdapter.
 */
public interface ScanFolderAdapter$FolderSelectionListener {
    void onSelectionChanged();
}
