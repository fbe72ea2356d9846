// Stand-in for the material icon library's drawable builder (obfuscated names): the icon is a
// plain solid circle in the asked colour and size.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class a_2 {
    private final Context context;
    private int sizeDp = 24;
    private int color = Color.BLACK;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** The icon to draw. */
    public a_2 a(b_2 icon) {
        return this;
    }

    /** Size in dp. */
    public a_2 b(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public a_2 d(int color) {
        this.color = color;
        return this;
    }

    public Drawable a() {
        int px = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        shape.setSize(px, px);
        return shape;
    }

    public enum b_2 {
        SHUFFLE
    }
}
