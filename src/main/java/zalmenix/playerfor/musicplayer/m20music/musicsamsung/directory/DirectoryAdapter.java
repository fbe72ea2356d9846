/*
 * Binds a list of DirectoryItem entries to RecyclerView rows. Folders show a summary of their
 * sub-folder and media counts; files show placeholder art and a menu button. Tapping a row passes
 * its item, carried in the view tag, to the host MainActivity's onPlayFileEvent. Tapping the menu
 * button looks up the Song for the file path through SongListLoader and opens a ContextMenuDialog,
 * whose choices go to playback, playlist, navigation, sharing, tag, ringtone and delete actions.
 * Colors are resolved once in the constructor and applied as each holder is created.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.directory;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.appthemeengine.e;

import java.util.List;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.activities.MainActivity;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.PlaybackController;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.rx.AsyncRunner;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.dialogs.PlaylistDialogs;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.loaders.SongListLoader;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.Song;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ActionUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.Analytics;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.AppContextHolder;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.MusicUtils;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

/**
 * One adapter instance is the click listener for every row, and the clicked item reaches it
 * through the view's tag.
 */
public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.DirectoryViewHolder>
    implements View.OnClickListener {
  /**
   * Held by reference. setItems and removeItem only change this list and send no change
   * notification themselves.
   */
  private List<DirectoryItem> items;
  /**
   * Must be a MainActivity, because onClick casts it to one.
   */
  private FragmentActivity activity;

  /**
   * themeName comes from the activity and chooses the placeholder art. The three colors come from
   * the theme key of the application context.
   */
  private String themeName;
  private int titleColor, subtitleColor, iconColor;

  public DirectoryAdapter(FragmentActivity activity) {
    this.activity = activity;
    this.themeName = ThemeUtils.getThemeKey(activity);
    // The colors are computed only here, so a later theme change reaches only adapters created
    // after it.
    String currentTheme = ThemeUtils.getThemeKey(AppContextHolder.getInstance().getContext());
    this.titleColor = e.i(AppContextHolder.getInstance().getContext(), currentTheme);
    this.subtitleColor = e.k(AppContextHolder.getInstance().getContext(), currentTheme);
    this.iconColor = e.y(AppContextHolder.getInstance().getContext(), currentTheme);
  }

  public void setItems(List<DirectoryItem> items) {
    this.items = items;
  }

  /**
   * Throws IndexOutOfBoundsException for a position outside the list, and a NullPointerException
   * if setItems was never called.
   */
  public void removeItem(int position) {
    items.remove(position);
  }

  @Override public DirectoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false);
    return new DirectoryViewHolder(view);
  }

  @Override public void onBindViewHolder(DirectoryViewHolder holder, int position) {
    DirectoryItem directoryItem = items.get(position);
    holder.nameView.setText(directoryItem.name);

    // A file gets the placeholder album art and the menu button. An entry that is neither a folder
    // nor a file gets the unknown icon and no menu.
    if (!directoryItem.isFolder) {
      holder.countView.setVisibility(View.GONE);
      holder.folderIcon.setImageResource(
              directoryItem.isFile
                      ? MusicUtils.getAlbumPlaceholderRes(activity, themeName, false)
                      : R.drawable.ic_unknow);

      if (directoryItem.isFile) {
        holder.menuButton.setVisibility(View.VISIBLE);
      } else {
        holder.menuButton.setVisibility(View.GONE);
      }

    } else {
      holder.menuButton.setVisibility(View.GONE);
      holder.countView.setVisibility(View.VISIBLE);
      holder.folderIcon.setImageResource(R.drawable.ic_folder_open);
      holder.countView.setText("");
      if (directoryItem.isEmpty) {
        holder.countView.setText(R.string.directory_empty);
      } else {
        // Example: 2 sub-folders and 1 media file give the plural sub-folder text for 2, then ",
        // ", then the singular media text for 1. A count left at -1 or set to 0 adds nothing.
        StringBuilder sb = new StringBuilder();
        if (directoryItem.subFolderCount > 0) {
          sb.append(activity.getString(directoryItem.subFolderCount == 1
              ? R.string.count_sub_folder
              : R.string.count_sub_folders, directoryItem.subFolderCount));
        }
        if (directoryItem.mediaCount > 0) {
          if (sb.length() > 0) {
            sb.append(", ");
          }
          sb.append(activity.getString(
              directoryItem.mediaCount == 1 ? R.string.count_media_file : R.string.count_media_files,
              directoryItem.mediaCount));
        }
        // Applies only when nothing was appended and mediaCount is exactly 0; a folder whose
        // counts are both still -1 shows a blank count line.
        if (sb.length() == 0 && directoryItem.mediaCount == 0) {
          sb.append(activity.getString(R.string.count_media_file, 0));
        }
        holder.countView.setText(sb);
      }
    }

    // The tag carries the item to onClick, so the single shared listener needs no position lookup.
    holder.itemView.setTag(directoryItem);
    holder.itemView.setOnClickListener(this);
  }

  @Override public int getItemCount() {
    return items != null ? items.size() : 0;
  }

  @Override
  public void onClick(View v) {
    // Views without a DirectoryItem tag are ignored.
    if(v.getTag() instanceof DirectoryItem) {
      DirectoryItem directoryItem = (DirectoryItem) v.getTag();
      ((MainActivity)activity).onPlayFileEvent(directoryItem);
    }
  }

  /**
   * An inner class, so it can read the adapter's items, activity and colors. Colors are set once
   * here because they are the same for every row.
   */
  public class DirectoryViewHolder extends RecyclerView.ViewHolder {

    final TextView nameView;
    final TextView countView;
    final ImageView folderIcon;
    final ImageView menuButton;
    /**
     * Holds the open dialog; onDismiss clears it again.
     */
    private zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup.ContextMenuDialog contextMenu;

    DirectoryViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.directory_name);
      countView = itemView.findViewById(R.id.directory_song_count);
      folderIcon = itemView.findViewById(R.id.directoryImage);
      menuButton = itemView.findViewById(R.id.popup_menu);
      menuButton.setColorFilter(iconColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
      nameView.setTextColor(titleColor);
      countView.setTextColor(subtitleColor);
      setupMenu();
    }

    // The popup menu is only offered for files that resolve to a song.
    private void setupMenu() {
      menuButton.setOnClickListener(v -> {
        // NO_POSITION means the row is no longer bound to an adapter position; the check keeps -1
        // from being used as a list index.
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
          int adapterPos = getAdapterPosition();
          Context context = menuButton.getContext();
          DirectoryItem item = items.get(adapterPos);

          if (item.isFile) {
            // A file for which no song is found shows no menu at all.
            Song song = SongListLoader.getSongForPath(context, item.path);
            if (song != null) {
              contextMenu = new zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup.ContextMenuDialog.ContextMenuBuilder(context, new zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup.ContextMenuDialog.MenuActionListener() {
                @Override
                public void onCreateMenu(MenuInflater menuInflater, Menu menu) {

                  menuInflater.inflate(R.menu.popup_song, menu);

                  // These entries are switched on explicitly after inflation, whatever their
                  // visibility in the menu resource.
                  menu.findItem(R.id.popup_song_share).setVisible(true);
                  menu.findItem(R.id.edit_tags).setVisible(true);
                  menu.findItem(R.id.set_as_ringtone).setVisible(true);
                  menu.findItem(R.id.popup_song_delete).setVisible(true);
                  menu.findItem(R.id.song_info).setVisible(true);
                }

                @Override
                public void onMenuItemClick(MenuItem item) {
                  handleMenuItem(item);
                }

                @Override
                public void onDismiss() {
                  contextMenu = null;
                }
              }).setTitle(song.path).show();
            }
          }
        }
      });
    }

    /**
     * Reads the position and resolves the Song again at click time, so the action works on the row
     * as it is now, not as it was when the menu opened.
     */
    private void handleMenuItem(MenuItem item) {
      if (getAdapterPosition() != RecyclerView.NO_POSITION) {
        int adapterPos = getAdapterPosition();
        Context context = activity;
        DirectoryItem temp = items.get(adapterPos);

        if (temp.isFile) {
          final Song song = SongListLoader.getSongForPath(context, temp.path);
          if (song != null) {
            switch (item.getItemId()) {
              case R.id.popup_song_play:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Play", "");
                // Only the play action is wrapped in AsyncRunner; the other actions run directly
                // on the calling thread.
                AsyncRunner.subscribeInBackground(() -> {
                  // Plays a one-song list, starting at index 0.
                  PlaybackController
                      .playAll(context, new long[]{song.id}, 0, -1L, MusicUtils.SortOrder.NA, false);
                });
                break;
              case R.id.popup_song_play_next:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "PlayNext", "");
                PlaybackController.playNext(context, new long[]{song.id}, -1L, MusicUtils.SortOrder.NA);
                break;
              case R.id.popup_song_addto_queue:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Add to queue", "");
                PlaybackController.addToQueue(context, new long[]{song.id}, -1L, MusicUtils.SortOrder.NA);
                break;
              case R.id.popup_song_addto_playlist:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Add to playlist", "");
                PlaylistDialogs.newInstance(song)
                    .show(activity.getSupportFragmentManager(), "ADD_PLAYLIST");
                break;
              case R.id.popup_song_goto_album:
                // Both navigation actions skip analytics logging, unlike the other menu actions.
                ActionUtils.navigateToAlbum(activity, song.albumId, null);
                break;
              case R.id.popup_song_goto_artist:
                ActionUtils.goToArtist(activity, song.artistId);
                break;
              case R.id.popup_song_share:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Share", "");
                MusicUtils.shareTrack(context, song.id);
                break;
              case R.id.song_info:
                MusicUtils.getSongDetailsDialog(context, song).show();
                break;
              case R.id.edit_tags:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Edit tags", "");
                ActionUtils.editTags(context, song);
                break;
              case R.id.set_as_ringtone:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Set as ringtone", "");
                MusicUtils.setAsRingtone(activity, song);
                break;

              case R.id.popup_song_delete:
                Analytics.logEvent(context, "\u6587\u4ef6\u6d4f\u89c8\u6b4c\u66f2\u66f4\u591a", "Delete from device", "");
                // adapterPos was captured before the switch, so deleteTracks receives the position
                // the song was looked up at, together with this adapter.
                long[] ret = new long[]{song.id};
                MusicUtils.deleteTracks(context, song.path, ret, DirectoryAdapter.this, adapterPos);
                break;
              default:
                break;
            }
          }
        }
      }
    }
  }
}
