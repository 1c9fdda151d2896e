/*
 * Supplies a 1000-page pager with year fragments, passing only a year number chosen by the same
 * call-count and direction scheme as the month and week pagers. The first three calls give the
 * current Persian year, the year after and the year before. Later calls shift the left and right
 * bounds by one year each.
 */
package com.allavo.yearbook.adapters.calendar;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.ui.fragments.calendar.YearViewpagerFragment;

public class YearViewPagerAdapter extends FragmentStatePagerAdapter {

    private int mRightYear = 0;
    private int mLeftYear = 0;
    private int mPageStatus = 0;
    private int mNextPosition = 0;
    private int mPrevPosition = 0;
    private int mCurrentYear = 0;
    private int mYear = 0;
    private YearViewpagerFragment mYearViewpagerFragment;


    public YearViewPagerAdapter(FragmentManager fm) {
        super(fm);
        //Get Current Persian Year
        mCurrentYear = DateConverter.civilToPersian(new CivilDate()).getYear();
    }

    @Override
    public Fragment getItem(int position) {

        mPrevPosition = mNextPosition;
        mNextPosition = position;

        // Example: with current year Y, the first three calls give Y, then Y+1 as left, then Y−1
        // as right. A later call at a higher position gives Y−2 with bounds Y and Y−2; a lower or
        // equal one gives Y+2 with bounds Y+2 and Y.
        if (mPageStatus == 0)
        {
            mYear = mCurrentYear;
        }
        else if (mPageStatus == 1)
        {
            mYear = mCurrentYear + 1;
            mLeftYear = mYear;
        }
        else if (mPageStatus == 2)
        {
            mYear = mCurrentYear - 1;
            mRightYear = mYear;

        }

        if (mNextPosition > mPrevPosition)
        {

            if (mPageStatus >= 3)
            {
                mYear = mRightYear - 1;
                mLeftYear--;
                mRightYear--;
            }

        }
        else
        {
            if (mPageStatus >= 3)
            {
                mYear = mLeftYear + 1;
                mLeftYear++;
                mRightYear++;
            }
        }

        mPageStatus ++;
        mYearViewpagerFragment = new YearViewpagerFragment();
        Bundle bundle = new Bundle();
        // The chosen year reaches the fragment under the key "year".
        bundle.putInt("year",mYear);
        mYearViewpagerFragment.setArguments(bundle);
        return mYearViewpagerFragment;
    }


    @Override
    public int getCount() {
        return 1000;
    }
}
