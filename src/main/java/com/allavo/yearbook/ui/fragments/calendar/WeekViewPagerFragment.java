/*
 * Lays out one week of days as a grid of boxes inside a pager page, together with a small month
 * view. onCreateView reads seven WeekDayModel entries from the "WeekDays" argument and places them
 * two per row in four rows. The fourth row pairs a month view with the last day. Tapping a day box
 * opens MainActivity on that date through getToDay, and tapping the month view opens MonthActivity
 * on the month view's date.
 */
package com.allavo.yearbook.ui.fragments.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.allavo.yearbook.Models.WeekDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.customs.calendar.MonthView;
import com.allavo.yearbook.customs.calendar.WeekBox;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.ui.activities.MonthActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;

import java.util.ArrayList;

public class WeekViewPagerFragment extends Fragment {

    private Bundle bundle;
    /**
     * First holds the screen height in pixels, then a quarter of it, which becomes each box's
     * height.
     */
    private int height=0;
    private ArrayList<WeekDayModel> weekDaysList;

    private LinearLayout linear1,linear2,linear3,linear4;

    private LinearLayout.LayoutParams params;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bundle=getArguments();

        View layoutView=inflater.inflate(R.layout.fragment_week_days_viewpager_view,container,false);
        // The list must hold at least seven entries, indexes 0 to 6; with fewer, the get calls
        // below throw IndexOutOfBoundsException.
        weekDaysList=bundle.getParcelableArrayList("WeekDays");

        height= AndroidUtilities.getDisplayMetrics(getContext()).heightPixels;

        // Four rows share the screen height; for example, a 1920-pixel-tall display gives each box
        // a height of 480 pixels.
        height=height/4;

        linear1=layoutView.findViewById(R.id.m1);
        linear2=layoutView.findViewById(R.id.m2);
        linear3=layoutView.findViewById(R.id.m3);
        linear4=layoutView.findViewById(R.id.m4);
        // One params object is reused for every view: full width, the fixed quarter-screen height,
        // and weight 1, so the two views in a row split its width.
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                height,1);

        // In each row the higher index is added first, so index 1 comes before index 0, 3 before
        // 2, and 5 before 4.
        final WeekBox sunday=new WeekBox(getContext(),weekDaysList.get(1));
        linear1.addView(sunday,params);
        final WeekBox saturday=new WeekBox(getContext(),weekDaysList.get(0));
        linear1.addView(saturday,params);
        final WeekBox tuesday=new WeekBox(getContext(),weekDaysList.get(3));
        linear2.addView(tuesday,params);
        final WeekBox monday=new WeekBox(getContext(),weekDaysList.get(2));
        linear2.addView(monday,params);
        final WeekBox thursday=new WeekBox(getContext(),weekDaysList.get(5));
        linear3.addView(thursday,params);
        final WeekBox wednesday=new WeekBox(getContext(),weekDaysList.get(4));
        linear3.addView(wednesday,params);
        final WeekBox Friday=new WeekBox(getContext(),weekDaysList.get(6));

        // Built from day 1 of the month of the index-6 entry, so the view shows the month that
        // entry falls in even when the week spans two months.
        final MonthView currentMonth=new MonthView(getContext(), AndroidUtilities.getMonthDays(new PersianDate (Friday.getDay().year,Friday.getDay().month,1)));
        // Added before the index-6 box, so the last row places the month view first and the day
        // box second.
        linear4.addView(currentMonth,params);
        linear4.addView(Friday,params);

        currentMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getContext(), MonthActivity.class);
                // With CLEAR_TOP, if a MonthActivity is already in the task, the activities
                // stacked above it are cleared rather than a new copy being pushed on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("day",currentMonth.getDate().getDayOfMonth());
                intent.putExtra("month",currentMonth.getDate().getMonth());
                intent.putExtra("year",currentMonth.getDate().getYear());
                getContext().startActivity(intent);

            }});

        // Each box's listener rebuilds a PersianDate from its own WeekDayModel year, month and day
        // and passes it to getToDay.
        sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getToDay(new PersianDate(sunday.getDay().year,sunday.getDay().month,sunday.getDay().day));

            }
        });

        saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getToDay(new PersianDate(saturday.getDay().year,saturday.getDay().month,saturday.getDay().day));

            }
        });

        tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getToDay(new PersianDate(tuesday.getDay().year,tuesday.getDay().month,tuesday.getDay().day));

            }
        });

        monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getToDay(new PersianDate(monday.getDay().year,monday.getDay().month,monday.getDay().day));

            }
        });

        thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getToDay(new PersianDate(thursday.getDay().year,thursday.getDay().month,thursday.getDay().day));

            }
        });

        wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getToDay(new PersianDate(wednesday.getDay().year,wednesday.getDay().month,wednesday.getDay().day));

            }
        });

        Friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getToDay(new PersianDate(Friday.getDay().year,Friday.getDay().month,Friday.getDay().day));

            }
        });

        return layoutView;
    }

    /**
     * Opens MainActivity on the given date, passing day, month and year as separate int extras
     * under "day", "month" and "year". CLEAR_TOP clears any activities stacked above an existing
     * MainActivity in the task.
     */
    private void getToDay(PersianDate day){
        Intent intent=new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("day",day.getDayOfMonth());
        intent.putExtra("month",day.getMonth());
        intent.putExtra("year",day.getYear());
        getContext().startActivity(intent);



    }
}
