/*
 * Rasterises a drawable resource and puts the bitmap into an image slot of a RemoteViews for app
 * widgets.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

public class WidgetImageSetter {

    /** Draws the drawable (vector or bitmap) into a bitmap here, so any launcher can show it. */
    public static void setImage(Context context, RemoteViews views, int viewId, int drawableRes) {
        Drawable drawable = context.getDrawable(drawableRes);
        // Drawables with no intrinsic size report -1, so each side is clamped to at least 1 pixel,
        // because createBitmap rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        views.setImageViewBitmap(viewId, bitmap);
    }
}
