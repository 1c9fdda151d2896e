/*
 * Takes the month's cells as MonthDayModel items and draws them on a 7x7 grid sized in
 * onSizeChanged. Row 0 holds the month name from getDate, and each day's own row field places its
 * number, shown in Persian digits. One Paint is reused for every item, with its colour set again
 * before each one.
 */
package com.allavo.yearbook.customs.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.allavo.yearbook.Models.MonthDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.allavo.yearbook.utilities.FontCache;

import java.util.ArrayList;

/**
 * Small grid of one month: its name on the first row, then up to six week rows drawn right to
 * left (dayOfWeek d in column 8 - d), today circled and holidays in red. Clicks reach the
 * ordinary View listener.
 */
public class MonthView extends View {

    private Paint mPaint;
    private ArrayList<MonthDayModel> mMonthDays;
    private final Rect textBounds = new Rect();
    private int width;
    private int height;

    public MonthView(Context context, ArrayList<MonthDayModel> monthDays) {
        super(context);
        mMonthDays = monthDays;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTypeface(FontCache.get("fonts/IRANSans_Light.ttf", context));
    }

    /**
     * Day 1 of the month shown.
     */
    public PersianDate getDate() {
        // Expects a non-empty list whose first item carries the month's year and month.
        MonthDayModel first = mMonthDays.get(0);
        return new PersianDate(first.year, first.month, 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void drawTextCentred(Canvas canvas, String text, float cx, float cy) {
        mPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the bounds' centre puts the visual middle of the glyphs on (cx, cy), not the
        // baseline.
        canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Seven columns and seven rows: a 350x280 view gives cells 50 wide and 40 high.
        float xSize = width / 7f;
        float ySize = height / 7f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.month_days_font_size));
        mPaint.setColor(Color.parseColor("#7a5f00"));
        // The name is centred across the full width in the first row.
        drawTextCentred(canvas, AndroidUtilities.getMonthName(getDate()), width / 2f, ySize / 2f);
        // The today circle uses the dimension size unless a cell is smaller; with 50x40 cells it
        // is at most 20.
        float radius = Math.min(getResources().getDimensionPixelSize(R.dimen.month_days_today_circle_size),
                Math.min(xSize, ySize) / 2f);
        for (MonthDayModel day : mMonthDays) {
            // Right to left: with 50-wide cells, dayOfWeek 1 is centred at 7*50 - 25 = 325 and
            // dayOfWeek 7 at 25.
            float cx = xSize * (8 - day.dayOfWeek) - xSize / 2f;
            float cy = ySize * day.row + ySize / 2f;
            String number = AndroidUtilities.formatNumber("" + day.day, Consts.PERSIAN_DIGITS);
            // Today gets a filled circle and a contrasting text colour; other days get only a text
            // colour.
            if (day.isToday == 1) {
                mPaint.setColor(Color.parseColor(day.isHoliday == 1 ? "#b11116" : "#dab10c"));
                canvas.drawCircle(cx, cy, radius, mPaint);
                mPaint.setColor(Color.parseColor(day.isHoliday == 1 ? "#ffffff" : "#000000"));
            } else {
                mPaint.setColor(Color.parseColor(day.isHoliday == 1 ? "#b11116" : "#616161"));
            }
            drawTextCentred(canvas, number, cx, cy);
        }
    }
}
