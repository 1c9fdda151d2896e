/*
 * Supplies one fragment per page of a year-based pager and passes each fragment its year through
 * the "year" argument. The year is worked out from how many times getItem has run and whether the
 * requested position rose or fell. The result therefore depends on the order in which the pager
 * creates pages, not on the position alone.
 */
package com.allavo.yearbook.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.ui.fragments.EventsViewPagerFragment;

public class EventsViewpagerAdapter extends FragmentStatePagerAdapter {
    private EventsViewPagerFragment mEventsViewPagerFragment;
    private int mRightYear = 0;
    private int mLeftYear = 0;
    private int mPageStatus = 0;
    private int mNextPosition=0;
    private int mPrevPosition = 0;
    private int mCurrentYear = 0;
    private int mYear=0;

    public EventsViewpagerAdapter(FragmentManager fm) {
        super(fm);
        mCurrentYear =  DateConverter.civilToPersian(new CivilDate()).getYear();

    }


    @Override
    public Fragment getItem(int position) {
        mPrevPosition = mNextPosition;
        mNextPosition = position;

        // The first three calls give the current year Y, then Y+1 (saved as mLeftYear), then Y-1
        // (saved as mRightYear).
        if (mPageStatus == 0) {
            mYear = mCurrentYear;
        } else if (mPageStatus==1){
            mYear = mCurrentYear + 1;
            mLeftYear = mYear;
        } else if(mPageStatus==2){
            mYear = mCurrentYear - 1;
            mRightYear = mYear;
        }


        // From the fourth call on, a position higher than the previous one yields --mRightYear
        // (for example Y-2) and also lowers mLeftYear. A lower or equal position yields
        // ++mLeftYear and raises mRightYear.
        if (position > mPrevPosition) {
            // left click
            if (mPageStatus >= 3) {
                mYear = --mRightYear;
                mLeftYear = mLeftYear - 1;
            }
        } else {
            // right click
            if (mPageStatus >= 3) {
                mYear = ++mLeftYear;
                mRightYear = mRightYear + 1;
            }
        }
        mPageStatus++;

        mEventsViewPagerFragment = new EventsViewPagerFragment();
        Bundle args = new Bundle();
        args.putInt("year", mYear);
        mEventsViewPagerFragment.setArguments(args);

        return mEventsViewPagerFragment;
    }

    @Override
    public int getCount() {
        return 1000;
    }
}
