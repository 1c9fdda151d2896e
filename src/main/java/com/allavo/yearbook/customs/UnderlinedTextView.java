/*
 * Reads the rule colour and width from attributes, defaulting to grey and one dp. onDraw lays the
 * rules down before the TextView draws, so the text sits on top of them.
 */
package com.allavo.yearbook.customs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.allavo.yearbook.R;

/**
 * A TextView that rules a line under each of its text lines across the whole width, like a
 * notebook page; the line stays when the text is drawn transparent. Attributes underlineColor and
 * underlineWidth (styleable UnderlinedTextView).
 */
public class UnderlinedTextView extends AppCompatTextView {

    private final Rect lineBounds = new Rect();
    private final Paint underlinePaint = new Paint();

    public UnderlinedTextView(Context context) {
        this(context, null);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public UnderlinedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinedTextView, defStyleAttr, 0);
        underlinePaint.setColor(a.getColor(R.styleable.UnderlinedTextView_underlineColor, 0xFFBDBDBD));
        // The default width is density pixels, which is one dp.
        underlinePaint.setStrokeWidth(a.getDimension(R.styleable.UnderlinedTextView_underlineWidth, density));
        a.recycle();
        underlinePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each rule is raised by half its stroke so its full thickness stays above the line's
        // bottom.
        float half = underlinePaint.getStrokeWidth() / 2f;
        // With no text lines, a single rule is drawn at the bottom of the view.
        if (getLineCount() == 0)
            canvas.drawLine(0, getHeight() - half, getWidth(), getHeight() - half, underlinePaint);
        for (int i = 0; i < getLineCount(); i++) {
            getLineBounds(i, lineBounds);
            // Clamped to the view height so a line ending below the view still gets its rule
            // inside it; with stroke 2, bottom 120 and height 100, y is 99.
            float y = Math.min(lineBounds.bottom, getHeight()) - half;
            canvas.drawLine(0, y, getWidth(), y, underlinePaint);
        }
        super.onDraw(canvas);
    }
}
