/*
 * Fills a menu in code through the listener, then shows its visible items as a plain AlertDialog
 * list. The builder only collects the context, listener and title. show() creates the dialog at
 * once, so onCreateMenu runs synchronously inside it. Taps map back to menu items by position,
 * through a list kept parallel to the titles.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list dialog of the visible items of a menu that the listener fills. A tap calls
 * onMenuItemClick and closes it; every close calls onDismiss.
 */
public class ContextMenuDialog {

    public interface MenuActionListener {
        void onCreateMenu(MenuInflater inflater, Menu menu);

        void onMenuItemClick(MenuItem item);

        void onDismiss();
    }

    public static class ContextMenuBuilder {
        private final Context context;
        private final MenuActionListener listener;
        private String title;

        public ContextMenuBuilder(Context context, MenuActionListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public ContextMenuBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ContextMenuDialog show() {
            // The returned object holds no state, and the dialog is already showing when show
            // returns.
            return new ContextMenuDialog(context, title, listener);
        }
    }

    private ContextMenuDialog(Context context, String title, MenuActionListener listener) {
        // PopupMenu is only the framework's way to get an empty Menu; it is never shown.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        // The listener may inflate a menu resource or add items directly; both end up in this
        // menu.
        listener.onCreateMenu(new MenuInflater(context), menu);
        List<MenuItem> items = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items are skipped, so the tap index which counts visible items, not menu
            // positions.
            if (item.isVisible()) {
                items.add(item);
                titles.add(item.getTitle());
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(titles.toArray(new CharSequence[0]), (dialog, which) -> listener.onMenuItemClick(items.get(which)))
                .setOnDismissListener(dialog -> listener.onDismiss())
                .show();
    }
}
