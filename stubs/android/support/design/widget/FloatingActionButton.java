// Stand-in for the design library's FloatingActionButton: an ImageButton on a round background in
// the theme's accent colour (setBackgroundTintList recolours it).
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        // Any app:backgroundTint in the layout is ignored here; the design library's button
        // applies it.
        circle.getPaint().setColor(theme.getColor(0, 0xFF448AFF));
        theme.recycle();
        setBackground(circle);
    }
}
