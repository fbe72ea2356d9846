/*
 * Serializable file entry whose equality and hash use name, path, modified and fileType. songCount
 * takes no part, so two entries differing only in songCount are equal.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.file;

import java.io.Serializable;

public class BaseFileObject implements Serializable {

  /**
   * The fields are public and mutable, and changing a hashed field of an object already held in a
   * hash-based collection strands it.
   */
  public String name;
  public String path;
  public long modified;
  public int fileType;
  public int songCount;

  /**
   * super.toString() appends the class name plus the hex of the overridden hashCode, not an
   * identity hash.
   */
  @Override
  public String toString() {
    return "BaseFileObject{" +
        "name='" + name + '\'' +
        ", path='" + path + '\'' +
        ", fileType=" + fileType +
        "} " + super.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BaseFileObject that = (BaseFileObject) o;

    if (modified != that.modified) return false;
    if (fileType != that.fileType) return false;
    if (name != null ? !name.equals(that.name) : that.name != null) return false;
    return path != null ? path.equals(that.path) : that.path == null;
  }

  @Override
  public int hashCode() {
    int result = name != null ? name.hashCode() : 0;
    result = 31 * result + (path != null ? path.hashCode() : 0);
    // Folds the 64-bit time into 32 bits. For modified = 2^32 + 5 this gives 5 ^ 1 = 4.
    result = 31 * result + (int) (modified ^ (modified >>> 32));
    result = 31 * result + fileType;
    return result;
  }
}
