/*
 * A self-redrawing view: a runnable invalidates the view and reposts itself every 150 ms while the
 * window is visible, and each draw gives the three bars new random heights.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Three bouncing bars shown beside the song that is playing. They move only while visible.
 */
public class MusicVisualizer extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    private final Runnable animate = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, 150);
        }
    };

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Removing the callback first keeps a repeated VISIBLE from starting a second loop.
        removeCallbacks(animate);
        if (visibility == VISIBLE) post(animate);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            float left = barWidth * (2 * i) + barWidth / 2f;
            // Tops fall within the upper 80% of the height, so every bar is at least a fifth as
            // tall as the view: a height of 50 gives tops from 0 to 40.
            float top = getHeight() * random.nextFloat() * 0.8f;
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }
}
