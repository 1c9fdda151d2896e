/*
 * Uses the same grid geometry as MonthView and adds touch handling. onTouchEvent passes every
 * event to a GestureDetector, and getDayAt maps the touch point back to a cell. A single tap
 * stores the day as mSelected, redraws and calls MonthViewOnClick; a double tap only calls
 * MonthViewOnDoubleClick. Both listeners receive a new PersianDate built from the day's year,
 * month and day, and both may be null.
 */
package com.allavo.yearbook.customs.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.allavo.yearbook.Models.MonthDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.interfaces.MonthViewOnClick;
import com.allavo.yearbook.interfaces.MonthViewOnDoubleClick;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.allavo.yearbook.utilities.FontCache;

import java.util.ArrayList;

/**
 * Full grid of one month: the weekday names on the first row, then up to six week rows, drawn
 * right to left (dayOfWeek d in column 8 - d). Today is circled, holidays are red and the tapped
 * day is circled in grey. A tap and a double tap hand the touched day to their listeners.
 */
public class RealMonthView extends View {

    private Paint mPaint;
    private ArrayList<MonthDayModel> mMonthDays;
    private final Rect textBounds = new Rect();
    private int width;
    private int height;
    private MonthDayModel mSelected;
    private MonthViewOnClick mOnClick;
    private MonthViewOnDoubleClick mOnDoubleClick;
    private GestureDetector mGestureDetector;

    public RealMonthView(Context context, ArrayList<MonthDayModel> monthDays) {
        super(context);
        mMonthDays = monthDays;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(FontCache.get("fonts/IRANSans_Light.ttf", context));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture and
                // report taps.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onSingleTapUp also fires for the first tap of a double tap, so a double tap
                // selects the day and calls the click listener as well.
                MonthDayModel day = getDayAt(e.getX(), e.getY());
                if (day != null) {
                    mSelected = day;
                    invalidate();
                    if (mOnClick != null)
                        mOnClick.onClick(new PersianDate(day.year, day.month, day.day));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                MonthDayModel day = getDayAt(e.getX(), e.getY());
                if (day != null && mOnDoubleClick != null)
                    mOnDoubleClick.onDoubleClick(new PersianDate(day.year, day.month, day.day));
                return true;
            }
        });
    }

    /**
     * This takes a MonthViewOnClick, so it is an overload beside View.setOnClickListener, not a
     * replacement for it.
     */
    public void setOnClickListener(MonthViewOnClick onClick) {
        mOnClick = onClick;
    }

    public void setOnDoubleClickListener(MonthViewOnDoubleClick onDoubleClick) {
        mOnDoubleClick = onDoubleClick;
    }

    /**
     * The day whose cell holds (x, y): column 1..7 from the left, row 0 being the weekday names.
     * Null for the names row and for empty cells.
     */
    private MonthDayModel getDayAt(float x, float y) {
        // Counts columns from the left and clamps to 7 so a touch on the right edge stays in
        // range; with 50-wide cells, x = 349 gives column 7, which maps to dayOfWeek 1.
        int column = Math.min(7, (int) (x / (width / 7f)) + 1);
        // The row is the cell index from the top, matching the row values used when drawing.
        int row = (int) (y / (height / 7f));
        for (MonthDayModel day : mMonthDays) {
            // Reverses the drawing rule column = 8 - dayOfWeek.
            if (day.row == row && day.dayOfWeek == 8 - column)
                return day;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes only to the detector, so View's own click handling is not used.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void drawTextCentred(Canvas canvas, String text, float cx, float cy) {
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float xSize = width / 7f;
        float ySize = height / 7f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.real_month_days_name_fonts_size));
        for (int dayOfWeek = 1; dayOfWeek <= 7; dayOfWeek++) {
            // dayOfWeek 7, drawn in the leftmost column, is shown in red.
            mPaint.setColor(Color.parseColor(dayOfWeek == 7 ? "#b11116" : "#7a5f00"));
            drawTextCentred(canvas, AndroidUtilities.getDayName(dayOfWeek), xSize * (8 - dayOfWeek) - xSize / 2f, ySize / 2f);
        }
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.real_month_days_fonts_size));
        // The circle radius is 40% of the smaller cell side; with 50x60 cells it is 20.
        float radius = Math.min(xSize, ySize) * 0.4f;
        for (MonthDayModel day : mMonthDays) {
            float cx = xSize * (8 - day.dayOfWeek) - xSize / 2f;
            float cy = ySize * day.row + ySize / 2f;
            String number = AndroidUtilities.formatNumber("" + day.day, Consts.PERSIAN_DIGITS);
            // Today's style takes precedence over selection, so tapping today shows no grey
            // circle.
            if (day.isToday == 1) {
                mPaint.setColor(Color.parseColor(day.isHoliday == 1 ? "#b11116" : "#dab10c"));
                canvas.drawCircle(cx, cy, radius, mPaint);
                mPaint.setColor(Color.parseColor(day.isHoliday == 1 ? "#ffffff" : "#000000"));
            } else if (day == mSelected) {
                mPaint.setColor(Color.parseColor(day.isHoliday == 1 ? "#b11116" : "#8e8e8e"));
                canvas.drawCircle(cx, cy, radius, mPaint);
                mPaint.setColor(Color.parseColor("#ffffff"));
            } else {
                mPaint.setColor(Color.parseColor(day.isHoliday == 1 ? "#b11116" : "#616161"));
            }
            drawTextCentred(canvas, number, cx, cy);
        }
    }
}
