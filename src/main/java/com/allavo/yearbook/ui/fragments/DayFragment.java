/*
 * Shows one day in three calendars: a Julian day number passed through newInstance is converted to
 * a Persian date, and from it the weekday, Persian year, day number and month name are written to
 * their own views. The Islamic date is shown in Persian digits and the civil date in English
 * digits. onCreateView inflates the layout, binds the six text views in initWidgets and then
 * renders through showDay, which can also be called again to redraw the same views for another
 * day.
 */
package com.allavo.yearbook.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

public class DayFragment extends Fragment {

    /**
     * The day is kept in the fragment arguments under "dt", which the framework restores when it
     * recreates the fragment, so onCreateView can read it back after recreation.
     */
    public static DayFragment newInstance(long dt) {

        Bundle args = new Bundle();
        args.putLong("dt", dt);
        DayFragment fragment = new DayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private PersianDate mPersianDate;

    TextView mGhamaryDate;
    TextView mMiladyDate;

    TextView mShamsiDayName;
    TextView mShamsiYearNumber;
    TextView mShamsiDayNumber;
    TextView mShamsiMonthName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        initWidgets(view);
        // Arguments exist only when the fragment is built through newInstance. Otherwise they are
        // null and the next line throws.
        // showDay writes to the text views, so it must run after initWidgets.
        showDay(getArguments().getLong("dt"));
        return view;
    }

    public void initWidgets(View v) {
        mGhamaryDate = v.findViewById(R.id.gamary_textview);
        mMiladyDate = v.findViewById(R.id.milady_textview);
        mShamsiDayName = v.findViewById(R.id.weekdayname);
        mShamsiYearNumber = v.findViewById(R.id.year_number);
        mShamsiDayNumber = v.findViewById(R.id.daynum);
        mShamsiMonthName = v.findViewById(R.id.tvmonth);
    }

    /**
     * dt is treated as a Julian day number, and the result is kept in mPersianDate; the Islamic
     * and civil dates are both derived from that Persian date rather than from dt directly.
     */
    public void showDay(long dt) {
        mPersianDate = DateConverter.jdnToPersian(dt);
        mShamsiDayName.setText(AndroidUtilities.getDayName(AndroidUtilities.getDayOfWeek(mPersianDate)));
        mShamsiYearNumber.setText(AndroidUtilities.formatNumber(mPersianDate.getYear() + "", Consts.PERSIAN_DIGITS));
        mShamsiDayNumber.setText(AndroidUtilities.formatNumber(mPersianDate.getDayOfMonth() + "", Consts.PERSIAN_DIGITS));
        mShamsiMonthName.setText(AndroidUtilities.getMonthName(mPersianDate));
        mGhamaryDate.setText(AndroidUtilities.dateToString(DateConverter.persianToIslamic(mPersianDate), Consts.PERSIAN_DIGITS));
        mMiladyDate.setText(AndroidUtilities.dateToString(DateConverter.persianToCivil(mPersianDate), Consts.ENGLISH_DIGITS));
    }
}
