/*
 * Feeds a 1000-page pager with one-week fragments, using the same call-count and direction scheme
 * as the month pager but stepping seven days at a time. The first three calls build the week
 * holding the Persian form of a new CivilDate, the week after it and the week before it. After
 * that, each call shifts leftPdt and rightPdt together by seven days and builds the side toward
 * which the requested position moved.
 */
package com.allavo.yearbook.adapters.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allavo.yearbook.Models.WeekDayModel;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.fragments.calendar.WeekViewPagerFragment;
import com.allavo.yearbook.utilities.AndroidUtilities;

import java.util.ArrayList;

public class WeekViewPagerAdapter extends FragmentStatePagerAdapter {

    private int mPageStatus = 0;
    private int mNextPosition = 0;
    private int mPrevPosition = 0;
    private ArrayList<WeekDayModel> mWeekDays = new ArrayList<>();
    private PersianDate persianDate;
    private PersianDate leftPdt;
    private PersianDate rightPdt;

    public WeekViewPagerAdapter(FragmentManager fm) {
        super(fm);

        persianDate = DateConverter.civilToPersian(new CivilDate());

        mPrevPosition = 0;
        mNextPosition = 500;

    }

    @Override
    public Fragment getItem(int position) {

        mPrevPosition = mNextPosition;
        mNextPosition = position;

        PersianDate startPersianDayOfWeek;

        if (mPageStatus == 0)
        {
            // getStartday finds the start of the week holding persianDate; the first three calls
            // recompute it instead of storing it.
            startPersianDayOfWeek = AndroidUtilities.getStartday(persianDate);

            mWeekDays = new ArrayList<>();
            mWeekDays = AndroidUtilities.getWeekDays(startPersianDayOfWeek);

        }
        else if (mPageStatus == 1)
        {
            startPersianDayOfWeek = AndroidUtilities.getStartday(persianDate);

            // Example: if that week starts on day S, leftPdt becomes S+7 here, and rightPdt
            // becomes S−7 on the next call.
            leftPdt = AndroidUtilities.plusPdt(7,startPersianDayOfWeek);

            mWeekDays = AndroidUtilities.getWeekDays(leftPdt);
        }
        else if (mPageStatus ==2)
        {
            startPersianDayOfWeek = AndroidUtilities.getStartday(persianDate);

            rightPdt = AndroidUtilities.minusPdt(7,startPersianDayOfWeek);

            mWeekDays = AndroidUtilities.getWeekDays(rightPdt);
        }

        // After the third call, a higher position moves both bounds back a week and shows the
        // earlier one, S−14 in the example above. A lower or equal position moves them forward and
        // shows S+14.
        if (mNextPosition > mPrevPosition)
        {
            if (mPageStatus >= 3)
            {
                leftPdt = AndroidUtilities.minusPdt(7,leftPdt);
                rightPdt = AndroidUtilities.minusPdt(7,rightPdt);

                mWeekDays = new ArrayList<>();
                mWeekDays = AndroidUtilities.getWeekDays(rightPdt);
            }

        }
        else
        {
            if (mPageStatus >= 3)
            {
                leftPdt = AndroidUtilities.plusPdt(7,leftPdt);
                rightPdt = AndroidUtilities.plusPdt(7,rightPdt);

                mWeekDays = new ArrayList<>();
                mWeekDays = AndroidUtilities.getWeekDays(leftPdt);
            }
        }

        WeekViewPagerFragment weekViewPagerFragment = new WeekViewPagerFragment();
        Bundle bundle = new Bundle();
        // Days go under the key "WeekDays"; the counter rises only after the list has been chosen
        // for this call.
        bundle.putParcelableArrayList("WeekDays", mWeekDays);
        mPageStatus++;
        weekViewPagerFragment.setArguments(bundle);
        return weekViewPagerFragment;
    }


    @Override
    public int getCount() {
        return 1000;
    }


}
