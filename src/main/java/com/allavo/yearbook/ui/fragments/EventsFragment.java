/*
 * Shows the events of one day, given as a Julian day number, in a single text view, and reports
 * that view's measured height to the host MainActivity. onAttach keeps the host, onCreateView
 * binds the view and calls showDay, and showDay sets the text and posts a callback that measures
 * it after layout.
 */
package com.allavo.yearbook.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.interfaces.OnDragEventsFragment;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;

public class EventsFragment extends Fragment {

    /**
     * Height in pixels of the events text as last measured; it stays 0 until the callback posted
     * in showDay has run.
     */
    public int height = 0;

    public void setOnDragEventsFragment(OnDragEventsFragment onDragEventsFragment) {
        this.onDragEventsFragment = onDragEventsFragment;
    }

    private OnDragEventsFragment onDragEventsFragment;

    private MainActivity mainActivity = null;

    public static EventsFragment newInstance(long dt) {
        Bundle args = new Bundle();
        args.putLong("dt", dt);
        EventsFragment fragment = new EventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to MainActivity only when the context is an Activity; otherwise
        // mainActivity stays null and the height report in showDay is skipped.
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
        }
    }

    private PersianDate mPersianDate;

    private TextView mEventsTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);
        initWidgets(view);
        showDay(getArguments().getLong("dt"));
        return view;
    }

    public void initWidgets(View v) {
        mEventsTxt = v.findViewById(R.id.eventsTxt);
    }

    public void showDay(long dt) {
        mPersianDate = DateConverter.jdnToPersian(dt);
        // The day goes to a Persian date and back to a Julian day number before events are looked
        // up; an empty result is replaced by a fixed no-events message.
        String ev = AndroidUtilities.getEvents(DateConverter.persianToJdn(mPersianDate));
        if (ev.length() > 0) {

        } else {
            ev += "رویدادی در این روز وجود ندارد!";
        }
        mEventsTxt.setText(ev);
        // Report the measured text height once layout has run
        mEventsTxt.post(new Runnable() {
            @Override
            public void run() {
                height = mEventsTxt.getMeasuredHeight();
                if (mainActivity != null)
                    mainActivity.onDragEventsFragment(height);
            }
        });
    }
}
