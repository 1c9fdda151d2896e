/*
 * Lists the holidays of one Persian year, taken from the "year" argument, in a RecyclerView, and
 * opens MainActivity on the tapped day. onCreateView sets the title with the year in Persian
 * digits, loads the year's events, wires the adapter and layout manager, scrolls near the current
 * month and installs a touch listener. The click handler reads the same list the adapter shows.
 */
package com.allavo.yearbook.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.EventModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.EventsAdapter;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.customs.LinearLayoutManagerWithSmoothScroller;
import com.allavo.yearbook.interfaces.RecycleViewItemClick;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

import java.util.ArrayList;
import java.util.List;

public class EventsViewPagerFragment extends Fragment {


    private TextView mEventTitle;
    private RecyclerView mHoliDaysRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private EventsAdapter eventsAdapter;
    private List<EventModel> eventsModelList = new ArrayList<>();
    private View mLayoutView;
    private Bundle bundle;
    private int mCurrentYear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mLayoutView = inflater.inflate(R.layout.events_fragment, container, false);
        mEventTitle = mLayoutView.findViewById(R.id.eventtitle);

        // The arguments must carry an int "year"; with no arguments at all this chain throws, and
        // a missing key gives the Bundle default of 0.
        bundle = getArguments();
        mCurrentYear = bundle.getInt("year");
        mEventTitle.setText("تعطیلی های سال " + AndroidUtilities.formatNumber("" + mCurrentYear, Consts.PERSIAN_DIGITS));

        mHoliDaysRecyclerView = mLayoutView.findViewById(R.id.event_list);

        eventsModelList = AndroidUtilities.getYearEvents(mCurrentYear);

        eventsAdapter = new EventsAdapter(eventsModelList);
        mLayoutManager = new LinearLayoutManagerWithSmoothScroller(getActivity());
        mHoliDaysRecyclerView.setLayoutManager(mLayoutManager);
        mHoliDaysRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mHoliDaysRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mHoliDaysRecyclerView.setAdapter(eventsAdapter);

        // Scrolling happens only when the list has events in today's Persian year and month at an
        // index above 0, since both a missing month and a match at index 0 give 0.
        if (getCurrentMonthPosition(eventsModelList) != 0)
            mHoliDaysRecyclerView.smoothScrollToPosition(getCurrentMonthPosition(eventsModelList));

        mHoliDaysRecyclerView.addOnItemTouchListener(new AndroidUtilities.RecyclerTouchListener(getContext(), mHoliDaysRecyclerView, new RecycleViewItemClick() {
            @Override
            public void onClick(View view, final int position) {

                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("day", eventsModelList.get(position).Day);
                intent.putExtra("month", eventsModelList.get(position).Month);
                // The year passed on is the one this list was built for, while day and month come
                // from the clicked event.
                intent.putExtra("year", mCurrentYear);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are finished rather than another copy being stacked on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return mLayoutView;
    }

    // Index one before the first event of the current Persian month, or 0
    private int getCurrentMonthPosition(List<EventModel> modelList) {
        int pos = 0;
        // The reference date is a no-argument CivilDate converted to Persian, and the first event
        // whose Year and Month both match wins. For example, a first match at index 5 returns 4,
        // so the row before the month's first event is scrolled to.
        PersianDate date = DateConverter.civilToPersian(new CivilDate());
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).Year == date.getYear() && modelList.get(i).Month == date.getMonth()) {
                pos = i;
                break;
            }
        }
        if (pos != 0)
            pos--;
        return pos;
    }

}
