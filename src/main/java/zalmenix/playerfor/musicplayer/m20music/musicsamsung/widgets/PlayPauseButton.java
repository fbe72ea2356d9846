/*
 * Draws one path made of two closed four-point shapes inside a centred square half the size of the
 * view's smaller side. progress blends them from the two halves of a play triangle to two pause
 * bars. setPlayed only stores the target; animatePlayPause then animates progress toward it over
 * 200 ms from wherever it currently stands.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A play/pause icon that morphs between the two shapes: a triangle while paused, two bars while
 * playing.
 */
public class PlayPauseButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean played;
    /** 0 shows the play triangle, 1 the pause bars. */
    private float progress;

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public boolean isPlayed() {
        return played;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void animatePlayPause() {
        // Starting from the current progress lets a tap mid-animation reverse smoothly.
        ValueAnimator animator = ValueAnimator.ofFloat(progress, played ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // A 96x96 view gives size 48, a square spanning 24 to 72, and bars and gap each 16 wide.
        float size = Math.min(w, h) / 2f;
        float left = (w - size) / 2f, top = (h - size) / 2f;
        float bar = size / 3f;
        // Each half moves from its half of the triangle to its bar.
        float gap = bar * progress;
        float mid = left + size / 2f;
        path.reset();
        path.moveTo(left, top);
        // At progress 0 both shapes share the line x = mid between the quarter points and together
        // form the triangle. At 1 they are full-height rectangles a bar's width apart.
        path.lineTo(mid - gap / 2f, top + size / 4f * (1 - progress));
        path.lineTo(mid - gap / 2f, top + size - size / 4f * (1 - progress));
        path.lineTo(left, top + size);
        path.close();
        path.moveTo(mid + gap / 2f, top + size / 4f * (1 - progress));
        // When progress is 0 the right edge collapses to a single point at half height, forming
        // the triangle's tip.
        path.lineTo(left + size, top + size / 2f * (1 - progress));
        path.lineTo(left + size, top + size - size / 2f * (1 - progress));
        path.lineTo(mid + gap / 2f, top + size - size / 4f * (1 - progress));
        path.close();
        canvas.drawPath(path, paint);
    }
}
