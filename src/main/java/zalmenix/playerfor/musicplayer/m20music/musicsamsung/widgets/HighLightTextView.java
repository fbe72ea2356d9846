/*
 * Sweeps a white band across the text by setting a gradient shader on the text paint and animating
 * the shader's local translation over 1.5 s. The shader is removed when the sweep ends. Starting a
 * sweep first stops any running one, and a cancelled sweep doesn't notify the listener.
 */
package zalmenix.playerfor.musicplayer.m20music.musicsamsung.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text whose light band sweeps once across it from left to right, then tells the listener.
 */
public class HighLightTextView extends TextView {

    public enum SlideDirection {
        RIGHT
    }

    public interface OnHighlightListener {
        void onHighlightEnd();
    }

    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startHighlight(SlideDirection direction, final OnHighlightListener listener) {
        stopHighlight();
        // Kept at 1 or more so that a view not yet measured still gets a valid gradient span.
        final float width = Math.max(getWidth(), 1);
        int color = getCurrentTextColor();
        // The band spans -width to 0, just left of the text, and translating it from 0 to 2*width
        // carries it across and out. At width 200 the band's centre runs from -100 to 300.
        final LinearGradient band = new LinearGradient(-width, 0, 0, 0,
                new int[]{color, 0xFFFFFFFF, color}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
        getPaint().setShader(band);
        animator = ValueAnimator.ofFloat(0, 2 * width);
        animator.setDuration(1500);
        animator.addUpdateListener(a -> {
            matrix.setTranslate((float) a.getAnimatedValue(), 0);
            band.setLocalMatrix(matrix);
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel fires onAnimationCancel and then onAnimationEnd, so this flag tells a stopped
            // sweep from a finished one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                getPaint().setShader(null);
                invalidate();
                if (!cancelled && listener != null) listener.onHighlightEnd();
            }
        });
        animator.start();
    }

    public void stopHighlight() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
