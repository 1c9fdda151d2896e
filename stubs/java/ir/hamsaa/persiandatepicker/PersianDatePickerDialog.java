// Stand-in for the Persian date picker library's PersianDatePickerDialog (not served here):
// an AlertDialog with year / month / day wheels in the Persian (Solar Hijri) calendar.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.icu.text.DateFormatSymbols;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

public class PersianDatePickerDialog {

    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");
    /**
     * The today button's label is fixed here, whereas the library's dialog lets the caller set it.
     */
    private static final String TODAY_TEXT = "امروز";

    private final Context context;
    private String positiveText;
    private String negativeText;
    private boolean todayButtonVisible;
    private int minYear = 1300;
    private int maxYear = 1500;
    private Integer actionTextColor;
    private int initYear;
    private int initMonth;
    private int initDay;
    private PersianPickerListener listener;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
        positiveText = context.getString(android.R.string.ok);
        negativeText = context.getString(android.R.string.cancel);
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveText = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayButtonVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    /** The date the wheels open on; month is zero-based (0 = Farvardin). */
    public PersianDatePickerDialog setInitDate(int year, int month, int day) {
        initYear = year;
        initMonth = month;
        initDay = day;
        return this;
    }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        final Calendar today = today();
        int year = initYear > 0 ? initYear : today.get(Calendar.YEAR);
        int month = initYear > 0 ? initMonth + 1 : today.get(Calendar.MONTH) + 1;
        int day = initYear > 0 ? initDay : today.get(Calendar.DAY_OF_MONTH);

        final NumberPicker yearPicker = new NumberPicker(context);
        final NumberPicker monthPicker = new NumberPicker(context);
        final NumberPicker dayPicker = new NumberPicker(context);
        yearPicker.setMinValue(Math.min(minYear, year));
        yearPicker.setMaxValue(Math.max(maxYear, year));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(new DateFormatSymbols(today, PERSIAN).getMonths());
        dayPicker.setMinValue(1);
        setPickers(yearPicker, monthPicker, dayPicker, year, month, day);

        NumberPicker.OnValueChangeListener fitDays = (picker, oldVal, newVal) ->
                dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        wheels.addView(dayPicker, lp);
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(lp));
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(lp));

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton(positiveText, (dialog, which) -> listener.onDateSelected(
                        new PersianPickerDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue())))
                .setNegativeButton(negativeText, (dialog, which) -> listener.onDismissed())
                .setOnCancelListener(dialog -> listener.onDismissed());
        if (todayButtonVisible) {
            builder.setNeutralButton(TODAY_TEXT, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();

        if (todayButtonVisible) {
            // moves the wheels to today and leaves the dialog open
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
                Calendar now = today();
                setPickers(yearPicker, monthPicker, dayPicker, now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
            });
        }
        if (actionTextColor != null) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                    DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(actionTextColor);
                }
            }
        }
    }

    private static void setPickers(NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker,
                                   int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setMaxValue(daysInMonth(year, month));
        dayPicker.setValue(day);
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance(PERSIAN);
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    /** Days in a Persian month (month 1..12): 31, 30 or 29/30 for Esfand by leap year. */
    private static int daysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance(PERSIAN);
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
