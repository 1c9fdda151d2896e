/*
 * Supplies week fragments for a 1000-page pager and gives each fragment its list of WeekDayModel
 * days plus the selected day, month and year. getItem keeps leftDate and rightDate as the edges of
 * the weeks already built and moves them on each call. Which week a page shows therefore depends
 * on the order of calls, not on the position itself. setDefault together with POSITION_NONE lets
 * the whole pager be rebuilt starting from today.
 */
package com.allavo.yearbook.adapters;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allavo.yearbook.Models.WeekDayModel;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.fragments.calendar.MainDaysViewpagerFragment;
import com.allavo.yearbook.utilities.AndroidUtilities;

import java.util.ArrayList;

public class MainDaysNumViewPagerAdapter extends FragmentStatePagerAdapter {
    private PersianDate leftDate;
    private PersianDate rightDate;
    private int pageStatus = 0;
    private int prevPosition = 0;
    private int nextPosition = 0;
    private ArrayList<WeekDayModel> weekDays = new ArrayList<>();
    private PersianDate currentDate;
    private PersianDate selectedDate;

    public MainDaysNumViewPagerAdapter(FragmentManager fm, PersianDate currentDate, PersianDate selectedDate) {
        super(fm);
        // Copies the given date, so later changes to the caller's object do not move the base
        // week; selectedDate is kept exactly as passed.
        this.currentDate = new PersianDate(currentDate.getYear(), currentDate.getMonth(), currentDate.getDayOfMonth());
        this.selectedDate = selectedDate;
        prevPosition = 0;
        // Starting at 500, the middle of the count, means the first getItem call records 500 as
        // its previous position.
        nextPosition = 500;
    }

    public void setDefault() {
        pageStatus = 0;
        this.currentDate = DateConverter.civilToPersian(new CivilDate());
        this.selectedDate = currentDate;
        prevPosition = 0;
        nextPosition = 500;

    }

    @Override
    public Fragment getItem(int position) {
        prevPosition = nextPosition;
        nextPosition = position;
        Log.d("GetItenvi", "Fragment requested for position " + position + " with date: " + currentDate.getYear() + "/" + currentDate.getMonth() + "/" + currentDate.getDayOfMonth());

        // The first three calls build the week from the custom start day of currentDate, then
        // leftDate from plusPdt(7, ...) of that start, then rightDate from minusPdt(7, ...) of the
        // same start.
        if (pageStatus == 0) {
            weekDays = AndroidUtilities.getWeekDays(AndroidUtilities.getCustomStartday(currentDate));

        } else if (pageStatus == 1) {
            leftDate = AndroidUtilities.plusPdt(7, AndroidUtilities.getCustomStartday(currentDate));
            weekDays = AndroidUtilities.getWeekDays(leftDate);

        } else if (pageStatus == 2) {
            rightDate = AndroidUtilities.minusPdt(7, AndroidUtilities.getCustomStartday(currentDate));
            weekDays = AndroidUtilities.getWeekDays(rightDate);

        } else {
            // Later calls shift both edges together. A position above the last one applies
            // minusPdt(7, ...) to both edges and shows the new rightDate; otherwise both get
            // plusPdt(7, ...) and the new leftDate is shown.
            if (nextPosition > prevPosition) {
                leftDate = AndroidUtilities.minusPdt(7, leftDate);
                rightDate = AndroidUtilities.minusPdt(7, rightDate);
                weekDays = AndroidUtilities.getWeekDays(rightDate);

            } else {
                leftDate = AndroidUtilities.plusPdt(7, leftDate);
                rightDate = AndroidUtilities.plusPdt(7, rightDate);
                weekDays = AndroidUtilities.getWeekDays(leftDate);

            }
        }

        pageStatus++;

        MainDaysViewpagerFragment mainDaysViewpagerFragment = new MainDaysViewpagerFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("WeekDays", weekDays);
        args.putInt("SelectedDay", selectedDate.getDayOfMonth());
        args.putInt("SelectedMonth", selectedDate.getMonth());
        args.putInt("SelectedYear", selectedDate.getYear());
        mainDaysViewpagerFragment.setArguments(args);
        return mainDaysViewpagerFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return 1000;
    }


}
