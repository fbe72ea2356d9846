/*
 * Plain holder for one directory-browser entry, which is a folder, a file or neither. Its folder
 * counts start at -1 until they are set. copy makes a field-by-field copy that shares the same
 * dbBean reference.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.directory;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.data.RecentMediaStorage;

public class DirectoryItem {
  public String path;
  public String name;
  public boolean isFolder;
  public boolean isEmpty;
  /**
   * -1 means not counted. DirectoryAdapter shows a count only when it is above 0.
   */
  public int subFolderCount = -1;
  public int mediaCount = -1;
  public boolean isFile;
  public RecentMediaStorage.DBBean dbBean;

  public DirectoryItem copy(){
    DirectoryItem directoryItem = new DirectoryItem();
    directoryItem.path = path;
    directoryItem.name = name;
    directoryItem.isFolder = isFolder;
    directoryItem.isEmpty = isEmpty;
    directoryItem.subFolderCount = subFolderCount;
    directoryItem.mediaCount = mediaCount;
    directoryItem.isFile = isFile;
    directoryItem.dbBean = dbBean;
    return directoryItem;
  }
}
