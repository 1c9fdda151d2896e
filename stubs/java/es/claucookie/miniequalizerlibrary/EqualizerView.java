// Stand-in for the mini equalizer library's EqualizerView (not served here): three bars that
// bounce while animateBars() is in effect and rest low after stopBars(). Bar colour: the view's
// android:color attribute (default blue).
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

public class EqualizerView extends View {

    private static final int BARS = 3;
    private static final float REST_HEIGHT = 0.25f;
    private static final long CYCLE_MS = 900;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private long startTime;

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.color});
        paint.setColor(a.getColor(0, 0xff2196f3));
        a.recycle();
    }

    public void animateBars() {
        if (!animating) {
            animating = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            postInvalidateOnAnimation();
        }
    }

    public void stopBars() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = width / BARS;
        float gap = slot / 4;
        float bottom = getPaddingTop() + height;
        float phase = (AnimationUtils.currentAnimationTimeMillis() - startTime) % CYCLE_MS / (float) CYCLE_MS;
        for (int i = 0; i < BARS; i++) {
            float level = REST_HEIGHT;
            if (animating) {
                // each bar on its own beat: a sine wave shifted by a third of a cycle per bar
                double wave = Math.sin(2 * Math.PI * (phase * (i + 1) + i / (double) BARS));
                level = 0.2f + 0.8f * (float) (wave + 1) / 2;
            }
            float left = getPaddingLeft() + i * slot + gap / 2;
            canvas.drawRect(left, bottom - height * level, left + slot - gap, bottom, paint);
        }
        if (animating) {
            // the next frame draws the bars again: they move for as long as they are shown
            postInvalidateOnAnimation();
        }
    }
}
