// Stand-in for the material icon library's view: an ImageView that shows the image its layout
// gives it.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        // Icon attributes are ignored, unlike the library.
        super(context, attrs);
    }
}
