/*
 * Supplies a 1000-page pager with month-grid fragments. The month comes from how many pages have
 * been built so far and from which way each request moved, not from the position number itself.
 * The first three calls build the starting month, the month after it and the month before it, and
 * record those outer two in leftPdt and rightPdt. Each later call slides both bounds one month and
 * builds the bound on the side the request moved toward. The counters and bounds persist between
 * calls, so results depend on the order in which getItem is called.
 */
package com.allavo.yearbook.adapters.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allavo.yearbook.Models.MonthDayModel;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.fragments.calendar.MonthDaysViewpagerFragment;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.PersianCalendarHelper;

import java.util.ArrayList;

public class MonthViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of getItem calls so far; 0 to 2 pick the three starting pages, and 3 and above switch
     * to sliding leftPdt and rightPdt.
     */
    private int positionStatus = 0;
    private int nextPosition = 0;
    private int prevPosition = 0;
    private ArrayList<MonthDayModel> monthDays;
    private PersianDate persianDate;
    private PersianDate leftPdt;
    private PersianDate rightPdt;
    private MonthDaysViewpagerFragment monthDaysViewpagerFragment;

    /**
     * Sets the passed date object itself to day 1. nextPosition starts at 500, the middle of the
     * 1000 pages, so a first request at 500 compares as equal.
     */
    public MonthViewPagerAdapter(FragmentManager fm, PersianDate pdt) {
        super(fm);
        persianDate = pdt;
        persianDate.setDayOfMonth(1);
        prevPosition = 0;
        nextPosition = 500;
    }

    @Override
    public Fragment getItem(int position) {

        // Keeps the last two requested positions; only their order is used below.
        prevPosition = nextPosition;
        nextPosition =  position;


        if (positionStatus == 0)
        {
            monthDays = new ArrayList<>();
            monthDays = AndroidUtilities.getMonthDays(persianDate);
        }
        else if (positionStatus == 1)
        {
            PersianDate firstLeftPdt = PersianCalendarHelper.plusMonth(persianDate);
            firstLeftPdt.setDayOfMonth(1);
            leftPdt = firstLeftPdt;

            monthDays = new ArrayList<>();
            monthDays = AndroidUtilities.getMonthDays(firstLeftPdt);

        }
        else if (positionStatus == 2)
        {
            PersianDate firstRightPdt = PersianCalendarHelper.minusMonth(persianDate);
            firstRightPdt.setDayOfMonth(1);
            rightPdt = firstRightPdt;

            monthDays = new ArrayList<>();
            monthDays = AndroidUtilities.getMonthDays(firstRightPdt);
        }

        // Example: starting month m gives leftPdt m+1 and rightPdt m−1. A later request at a
        // higher position moves them to m and m−2 and shows m−2. A lower or equal one moves them
        // to m+2 and m and shows m+2.
        if (nextPosition > prevPosition)
        {
            if (positionStatus >= 3)
            {
                PersianDate newRightPdt = PersianCalendarHelper.minusMonth(rightPdt);
                newRightPdt.setDayOfMonth(1);
                rightPdt = newRightPdt;

                PersianDate newLeftPdt = PersianCalendarHelper.minusMonth(leftPdt);
                newLeftPdt.setDayOfMonth(1);
                leftPdt = newLeftPdt;

                monthDays = new ArrayList<>();
                monthDays = AndroidUtilities.getMonthDays(newRightPdt);

            }

        }
        else
        {

           if (positionStatus >= 3)
           {
               PersianDate newRightPdt = PersianCalendarHelper.plusMonth(rightPdt);
               newRightPdt.setDayOfMonth(1);
               rightPdt = newRightPdt;

               PersianDate newLeftPdt = PersianCalendarHelper.plusMonth(leftPdt);
               newLeftPdt.setDayOfMonth(1);
               leftPdt = newLeftPdt;

               monthDays = new ArrayList<>();
               monthDays = AndroidUtilities.getMonthDays(leftPdt);
           }
        }

        positionStatus++;
        monthDaysViewpagerFragment = new MonthDaysViewpagerFragment();
        Bundle bundle = new Bundle();
        // The chosen month's day list goes to a new fragment under the key "days"; that fragment
        // is also kept in monthDaysViewpagerFragment.
        bundle.putParcelableArrayList("days",monthDays);
        monthDaysViewpagerFragment.setArguments(bundle);
        return monthDaysViewpagerFragment;
    }


    @Override
    public int getCount() {
        return 1000;
    }
}
