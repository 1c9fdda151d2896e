/*
 * Draws a filled circle with a white icon on top. The showPause flag decides which icon onDraw
 * draws; setToPlay and setToPause set it, update the accessibility description and ask for a
 * redraw. The path is reused on each draw rather than allocated.
 */
package com.allavo.yearbook.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round button that shows a play triangle or two pause bars; setToPlay and setToPause switch it.
 * It starts showing play.
 */
public class MaterialPlayPauseButton extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean showPause;

    public MaterialPlayPauseButton(Context context) {
        this(context, null);
    }

    public MaterialPlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#dab10c"));
        iconPaint.setColor(Color.WHITE);
        setClickable(true);
        setToPlay();
    }

    /** Shows the play sign. */
    public void setToPlay() {
        showPause = false;
        setContentDescription("پخش");
        // invalidate makes onDraw run again with the new flag.
        invalidate();
    }

    /** Shows the pause sign. */
    public void setToPause() {
        showPause = true;
        setContentDescription("توقف");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        // The circle fits the shorter side; for example, a 100x60 view gives r = 30 centred at
        // (50, 30).
        float r = Math.min(w, h) / 2f;
        float cx = w / 2f, cy = h / 2f;
        canvas.drawCircle(cx, cy, r, circlePaint);
        // s is half the radius, and both icons span cy - s to cy + s. With r = 30, s = 15: the
        // pause bars run from cx-12 to cx-3.75 and from cx+3.75 to cx+12.
        float s = r / 2f;
        if (showPause) {
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, iconPaint);
            canvas.drawRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, iconPaint);
        } else {
            path.reset();
            // The left edge of the triangle sits at cx - 0.6s and its tip at cx + s, so it points
            // right.
            path.moveTo(cx - s * 0.6f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.6f, cy + s);
            path.close();
            canvas.drawPath(path, iconPaint);
        }
    }
}
