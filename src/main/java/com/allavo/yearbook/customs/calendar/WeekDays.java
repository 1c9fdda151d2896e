/*
 * Draws one week as a single row of seven day numbers, marks today and one selected day with
 * filled circles, and turns short taps into a PersianDate for a registered listener. The last list
 * entry is drawn in the leftmost column, and a column c holds the entry whose dayOfWeek is 8 - c,
 * so dayOfWeek 1 sits in the rightmost column. onDraw stores the column width in xSize, which
 * onTouchEvent then uses to map a tap's x to a column, so taps depend on an earlier draw.
 * setSelected and taps both set weekDayModelClicked and mClicked, which onDraw reads.
 */
package com.allavo.yearbook.customs.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.allavo.yearbook.Models.WeekDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.interfaces.WeekDaysViewOnClick;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.allavo.yearbook.utilities.FontCache;

import java.util.ArrayList;

public class WeekDays extends View {

    /**
     * A press only counts as a tap if the pointer moved less than this, as measured by
     * AndroidUtilities.distance between the down and up points.
     */
    private static final int MAX_CLICK_DISTANCE = 15;
    /**
     * Longest press, in milliseconds, still treated as a tap.
     */
    private static final int MAX_CLICK_DURATION = 1000;

    private Context mContext;
    private Paint mPaint;
    private int width;
    private int height;
    /**
     * Kept by reference, not copied; onDraw and setSelected read it by index and expect at least
     * seven entries.
     */
    private ArrayList<WeekDayModel> mWeekDayArrayList;
    boolean setDefault = false;
    private final Rect textBounds = new Rect();
    /**
     * Column width, width / 7, written by onDraw and read by onTouchEvent; it stays 0 until the
     * first draw.
     */
    private float xSize = 0f;
    int mClickedColumn = 0;
    boolean mClicked = false;
    /**
     * Day shown with the selection circle; onDraw leaves it out of the plain-text pass so its
     * number is drawn only once.
     */
    WeekDayModel weekDayModelClicked;
    private long pressStartTime;
    private float pressedX;
    private float pressedY;

    private WeekDaysViewOnClick weekDaysViewOnClick;

    public void setWeekDaysViewOnClick(WeekDaysViewOnClick weekDaysViewOnClick) {
        this.weekDaysViewOnClick = weekDaysViewOnClick;
    }

    /**
     * The paint is set up once here and reconfigured on every draw.
     */
    public WeekDays(Context context, ArrayList<WeekDayModel> weekDayArrayList) {
        super(context);
        mContext = context;
        mWeekDayArrayList = weekDayArrayList;
        setupPaint();
    }

    public void setSelected(WeekDayModel weekDayModel){
        // Entry 0 is taken as the first day and entry 6 as the last, so the range check below
        // relies on that order.
        float firstDayOfSelectedWeek = DateConverter.persianToJdn(mWeekDayArrayList.get(0).year, mWeekDayArrayList.get(0).month,
                mWeekDayArrayList.get(0).day);
        float lastDayOfSelectedWeek = DateConverter.persianToJdn(mWeekDayArrayList.get(6).year, mWeekDayArrayList.get(6).month,
                mWeekDayArrayList.get(6).day);
        float dayIs2Check = DateConverter.persianToJdn(weekDayModel.year, weekDayModel.month, weekDayModel.day);
        // A day outside this week is ignored and the current selection stays; inside it, the
        // selection moves and a redraw is requested.
        if (dayIs2Check <= lastDayOfSelectedWeek && dayIs2Check >= firstDayOfSelectedWeek){
            weekDayModelClicked = weekDayModel;
            mClicked = true;
            invalidate();
        }
    }

    private void setupPaint() {
        mPaint = new Paint();
        mPaint.setTypeface(FontCache.get("fonts/IRANSans_Light.ttf", getContext()));
        mPaint.setStrokeWidth(AndroidUtilities.dpToPx(1f, mContext));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached because onDraw works out columns and the vertical centre from these.
        width = w;
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Subtracting the text bounds' exact centre from the target point places the middle of the
     * glyph box, not the baseline start, at (cx, cy).
     */
    public void drawTextCentred(Canvas canvas, Paint paint, String text, float cx, float cy) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx - textBounds.exactCenterX(), cy - textBounds.exactCenterY(), paint);
    }

    /**
     * Returns true for every event so the view keeps receiving the gesture after ACTION_DOWN and
     * can see ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressStartTime = System.currentTimeMillis();
                pressedX = event.getX();
                pressedY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Time and movement since ACTION_DOWN decide whether this was a tap; longer or
                // wider gestures are dropped silently.
                long pressDuration = System.currentTimeMillis() - pressStartTime;
                if (pressDuration < MAX_CLICK_DURATION && AndroidUtilities.distance(pressedX, pressedY, event.getX(), event.getY(), getContext()) < MAX_CLICK_DISTANCE) {
                    // With width 700, xSize is 100 and a tap at x = 250 gives column 3, which
                    // selects the entry whose dayOfWeek is 8 - 3 = 5.
                    mClickedColumn = getClickedPosition(x, xSize);
                    for (int i = 0; i < mWeekDayArrayList.size(); i++) {
                        if (mWeekDayArrayList.get(i).dayOfWeek == 8 - mClickedColumn) {
                            weekDayModelClicked = mWeekDayArrayList.get(i);
                            mClicked = true;
                            break;
                        }
                    }
                    // The listener is optional; the redraw happens even when none is set.
                    if (mClicked) {
                        if (weekDaysViewOnClick != null)
                            weekDaysViewOnClick.onClickWeekDays(new PersianDate(weekDayModelClicked.year, weekDayModelClicked.month, weekDayModelClicked.day));
                        invalidate();
                    }
                }
            }
        }
        return true;
    }

    /**
     * The selection circle is painted first so the day numbers of the loop below sit on top of an
     * unchanged background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.week_days_fonts_size));
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Width 700 gives columns of 100 pixels, so dayOfWeek 2 is centred at 100 * 6 - 50 = 550.
        xSize = width / 7f;
        if (mClicked) {
            // When the selected day is today, this is skipped because the loop below gives today
            // its own circle.
            if (weekDayModelClicked.isToday != 1) {
                if (weekDayModelClicked.isHoliday == 1) {
                    mPaint.setColor(Color.parseColor("#b11116"));
                    canvas.drawCircle(xSize * (8 - weekDayModelClicked.dayOfWeek) - xSize / 2f, height / 2f, getResources().getDimensionPixelSize(R.dimen.week_days_today_circle_size),
                            mPaint);
                    mPaint.setColor(Color.parseColor("#ffffff"));
                    drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + weekDayModelClicked.day, Consts.PERSIAN_DIGITS), xSize * (8 - weekDayModelClicked.dayOfWeek) - xSize / 2f, height / 2f);
                } else {
                    mPaint.setColor(Color.parseColor("#8e8e8e"));
                    canvas.drawCircle(xSize * (8 - weekDayModelClicked.dayOfWeek) - xSize / 2f, height / 2f, getResources().getDimensionPixelSize(R.dimen.week_days_today_circle_size),
                            mPaint);

                    mPaint.setColor(Color.parseColor("#ffffff"));
                    drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + weekDayModelClicked.day, Consts.PERSIAN_DIGITS), xSize * (8 - weekDayModelClicked.dayOfWeek) - xSize / 2f, height / 2f);
                }
            }
        }
        // k counts columns from the left while i walks the list backwards; with seven entries, i =
        // 6 is drawn at k = 1, centred at xSize / 2.
        for (int i = mWeekDayArrayList.size() - 1, k = 1; i >= 0; i--, k++) {
            if (mWeekDayArrayList.get(i).isToday == 1) {
                if (mWeekDayArrayList.get(i).isHoliday == 1) {
                    mPaint.setColor(Color.parseColor("#b11116"));
                    canvas.drawCircle(xSize * k - xSize / 2f, height / 2f, getResources().getDimensionPixelSize(R.dimen.week_days_today_circle_size),
                            mPaint);
                    mPaint.setColor(Color.parseColor("#ffffff"));
                    drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + mWeekDayArrayList.get(i).day, Consts.PERSIAN_DIGITS), k * xSize - xSize / 2f, height / 2f);
                } else {
                    mPaint.setColor(Color.parseColor("#dab10c"));
                    canvas.drawCircle(xSize * k - xSize / 2f, height / 2f, getResources().getDimensionPixelSize(R.dimen.week_days_today_circle_size),
                            mPaint);
                    mPaint.setColor(Color.parseColor("#000000"));
                    drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + mWeekDayArrayList.get(i).day, Consts.PERSIAN_DIGITS), k * xSize - xSize / 2f, height / 2f);
                }
            } else if (mWeekDayArrayList.get(i).isHoliday == 1) {
                // The selected day's number was already drawn in white on its circle, so it is
                // skipped here.
                if (weekDayModelClicked != null) {
                    if (!(weekDayModelClicked.day == mWeekDayArrayList.get(i).day && weekDayModelClicked.month == mWeekDayArrayList.get(i).month && weekDayModelClicked.year == mWeekDayArrayList.get(i).year)) {
                        mPaint.setColor(Color.parseColor("#b11116"));
                        drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + mWeekDayArrayList.get(i).day, Consts.PERSIAN_DIGITS), k * xSize - xSize / 2f, height / 2f);
                    }
                } else {
                    mPaint.setColor(Color.parseColor("#b11116"));
                    drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + mWeekDayArrayList.get(i).day, Consts.PERSIAN_DIGITS), k * xSize - xSize / 2f, height / 2f);
                }
            } else {
                if (weekDayModelClicked != null) {
                    if (!(weekDayModelClicked.day == mWeekDayArrayList.get(i).day && weekDayModelClicked.month == mWeekDayArrayList.get(i).month && weekDayModelClicked.year == mWeekDayArrayList.get(i).year)) {
                        mPaint.setColor(Color.parseColor("#616161"));
                        drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + mWeekDayArrayList.get(i).day, Consts.PERSIAN_DIGITS), k * xSize - xSize / 2f, height / 2f);
                    }
                } else {
                    mPaint.setColor(Color.parseColor("#616161"));
                    drawTextCentred(canvas, mPaint, AndroidUtilities.formatNumber("" + mWeekDayArrayList.get(i).day, Consts.PERSIAN_DIGITS), k * xSize - xSize / 2f, height / 2f);
                }
            }
        }
    }

    // 1-based column under x; a partly covered column counts as the next one
    private int getClickedPosition(float x, float xSize) {
        // Example: x = 250, xSize = 100 gives 2.5, whole part 2, fraction 0.5, result 3; x = 200
        // gives exactly 2.0, fraction 0, result 2, so a boundary belongs to the left column.
        Float columns = x / xSize;
        int column = columns.intValue();
        Float fraction = columns * 10 - (column * 10);
        fraction = fraction / 10f;
        if (fraction != 0) {
            column++;
        }
        return column;
    }
}
