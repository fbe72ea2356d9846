// Stand-in for the material icon library's drawable builder: the icon is a plain solid circle in
// the asked colour and size.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class MaterialDrawableBuilder {
    private final Context context;
    private int sizeDp = 24;
    private int color = Color.BLACK;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    /** The icon to draw. */
    public MaterialDrawableBuilder setIcon(IconValue icon) {
        // The icon is ignored, so every icon builds the same oval, unlike the library, which draws
        // the chosen glyph.
        return this;
    }

    /** Size in dp. */
    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public Drawable build() {
        int px = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        shape.setSize(px, px);
        return shape;
    }

    public enum IconValue {
        SHUFFLE
    }
}
