/*
 * Shows the colour choices as a list of swatch rows, one for each entry of colors, with a check
 * mark on selectedIndex. A tap on a row goes from the holder's click listener to select. select
 * passes colors[index] and darkColors[index] to e.put under the key from ThemeUtils.getThemeKey,
 * moves selectedIndex, rebinds the old and new rows, and only then calls the listener. Both arrays
 * are read by the same index, so darkColors must be at least as long as colors.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.appthemeengine.e;

import zalmenix.playerfor.musicplayer.m20music.musicsamsung.R;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.models.ThemeColors;
import zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils.ThemeUtils;

/**
 * One swatch per theme colour, the chosen one marked. A tap stores that colour and its dark
 * (status bar) colour for the current theme key, moves the mark, then tells the listener.
 * Colours 1 to 3 are picture themes and show their picture.
 */
public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.ColorViewHolder> {

    public interface OnColorSelectedListener {
        void onColorSelected(int index);
    }

    private final Context context;
    private final int[] colors, darkColors;
    private final OnColorSelectedListener listener;
    /**
     * Position that shows the check mark; after construction only select changes it.
     */
    private int selectedIndex;

    public ThemeColorAdapter(Context context, int[] colors, int[] darkColors, OnColorSelectedListener listener, int selectedIndex) {
        this.context = context;
        this.colors = colors;
        this.darkColors = darkColors;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int color = colors[position];
        // Values 1 to 3 take a preview picture from ThemeColors; any other value is painted as a
        // plain ARGB ColorDrawable.
        if (color >= 1 && color <= 3) {
            holder.swatch.setImageResource(ThemeColors.getPreviewBackground(color));
        } else {
            holder.swatch.setImageDrawable(new ColorDrawable(color));
        }
        holder.check.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    private void select(int index) {
        String key = ThemeUtils.getThemeKey(context);
        e.put(context, key, e.PRIMARY, colors[index]);
        e.put(context, key, e.PRIMARY_DARK, darkColors[index]);
        // The old position is kept before it is overwritten so both rows rebind: the old one drops
        // its mark and the new one shows it. Tapping the row that is already marked notifies that
        // same row twice.
        int old = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
        listener.onColorSelected(index);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        final ImageView swatch, check;

        ColorViewHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.iv_color);
            check = itemView.findViewById(R.id.iv_check);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition gives NO_POSITION while a row is being removed or the list is
                // waiting for layout; a tap then does nothing.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    select(getAdapterPosition());
                }
            });
        }
    }
}
