/*
 * Paints one day tile entirely in onDraw, splitting the height into six rows: the day number in
 * the first, three date lines at rows 2.5 to 4.5, and three count badges at 5.5. One Paint is
 * reused for every shape and line, so each step sets its own colour, style and size first.
 */
package com.allavo.yearbook.customs.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.allavo.yearbook.Models.WeekDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.allavo.yearbook.utilities.FontCache;

/**
 * One day of the week view: the day number (circled when it is today, red on a holiday), the day
 * in Persian, Islamic and Gregorian form, and the counts of done (green), undone (orange) and
 * received (blue) notes. Clicks reach the ordinary View listener.
 */
public class WeekBox extends View {

    private Paint mPaint;
    private WeekDayModel mDay;
    /**
     * Shared by every text measurement, so drawing makes no Rect per call.
     */
    private final Rect textBounds = new Rect();
    /**
     * Set only in onSizeChanged; both stay 0 until layout, and onDraw scales everything from them.
     */
    private int width;
    private int height;

    public WeekBox(Context context, WeekDayModel day) {
        super(context);
        mDay = day;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(FontCache.get("fonts/IRANSans_Light.ttf", context));
        mPaint.setStrokeWidth(AndroidUtilities.dpToPx(1f, context));
    }

    public WeekDayModel getDay() {
        return mDay;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // Shrinks the text size until the line fits the tile.
    private void drawLine(Canvas canvas, String text, float cy, float size) {
        mPaint.setTextSize(size);
        // The 4 px floor ends the loop for text that never fits; at width 100 the line may measure
        // at most 95 px.
        while (mPaint.getTextSize() > 4 && mPaint.measureText(text) > width * 0.95f)
            mPaint.setTextSize(mPaint.getTextSize() - 1);
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Centring on the glyph bounds rather than the baseline puts the middle of the ink at cy.
        canvas.drawText(text, width / 2f - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Six equal bands: height 120 gives row 20, so the number sits at y 20, the dates at 50,
        // 70 and 90, the badges at 110.
        float row = height / 6f;
        float size = getResources().getDimensionPixelSize(R.dimen.week_view_days_persian_fonts_size);
        // Any isHoliday other than 1 counts as an ordinary day; the same holds for isToday.
        int dateColor = Color.parseColor(mDay.isHoliday == 1 ? "#b11116" : "#424242");

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#e0e0e0"));
        canvas.drawRect(0, 0, width, height, mPaint);
        mPaint.setStyle(Paint.Style.FILL);

        if (mDay.isToday == 1) {
            mPaint.setColor(Color.parseColor(mDay.isHoliday == 1 ? "#b11116" : "#dab10c"));
            // The radius is capped at half the width so the circle stays inside a narrow tile.
            canvas.drawCircle(width / 2f, row, Math.min(row * 0.9f, width / 2f), mPaint);
            mPaint.setColor(Color.parseColor(mDay.isHoliday == 1 ? "#ffffff" : "#000000"));
        } else {
            mPaint.setColor(dateColor);
        }
        drawLine(canvas, AndroidUtilities.formatNumber("" + mDay.day, Consts.PERSIAN_DIGITS), row, size * 2);

        mPaint.setColor(dateColor);
        drawLine(canvas, mDay.persianDate, row * 2.5f, size);
        mPaint.setColor(Color.parseColor("#616161"));
        drawLine(canvas, mDay.islamicDate, row * 3.5f, size * 0.85f);
        drawLine(canvas, mDay.civilDate, row * 4.5f, size * 0.85f);

        long[] counts = {mDay.doneNotes, mDay.undoneNotes, mDay.notesNumber};
        String[] colors = {"#2e7d32", "#b34700", "#1565c0"};
        // Badges sit at 5/6, 3/6 and 1/6 of the width; capping the radius at width/12 keeps each
        // within its third, e.g. width 120 gives centres 100, 60, 20 and radius at most 10.
        float radius = Math.min(row * 0.4f, width / 12f);
        for (int i = 0; i < 3; i++) {
            // Right to left: done, undone, received.
            float cx = width * (5 - 2 * i) / 6f;
            mPaint.setColor(Color.parseColor(colors[i]));
            canvas.drawCircle(cx, row * 5.5f, radius, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(radius * 1.2f);
            String count = AndroidUtilities.formatNumber("" + counts[i], Consts.PERSIAN_DIGITS);
            mPaint.getTextBounds(count, 0, count.length(), textBounds);
            canvas.drawText(count, cx - textBounds.exactCenterX(), row * 5.5f - textBounds.exactCenterY(), mPaint);
        }
    }
}
