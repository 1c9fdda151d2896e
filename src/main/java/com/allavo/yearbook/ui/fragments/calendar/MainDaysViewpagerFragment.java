/*
 * Shows one strip of week days inside a pager page and highlights one of them as the selected day.
 * onCreateView reads the day list and the selected year, month and day from the fragment
 * arguments. It builds a WeekDays view from the list, marks the selected date through setSelected,
 * and then adds the view to its container. Taps on a day are passed up to the host MainActivity
 * that onAttach captured, and are dropped when none was captured.
 */
package com.allavo.yearbook.ui.fragments.calendar;

import android.app.Activity;
import android.content.Context;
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
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.customs.calendar.WeekDays;
import com.allavo.yearbook.interfaces.WeekDaysViewOnClick;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;

import java.util.ArrayList;

public class MainDaysViewpagerFragment extends Fragment {

    /**
     * Set in onAttach; stays null when the fragment is attached to a context that is not an
     * Activity, which is why the click handler checks it before forwarding.
     */
    private MainActivity mainActivity = null;
    private View layoutView;
    private ArrayList<WeekDayModel> weekDaysList;
    private Bundle bundle;
    private PersianDate mSelectedDay;
    private WeekDays weekDays;
    private LinearLayout weekDaysContainer;
    private LinearLayout.LayoutParams params;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bundle=getArguments();
        layoutView=inflater.inflate(R.layout.fragment_main_days_viewpager_view,container,false);
        // The arguments bundle must carry the "WeekDays" list and the three "Selected" ints that
        // build mSelectedDay below.
        weekDaysList=bundle.getParcelableArrayList("WeekDays");
        mSelectedDay=new PersianDate(bundle.getInt("SelectedYear"),bundle.getInt(
                "SelectedMonth"),bundle.getInt("SelectedDay"));
        weekDaysContainer=layoutView.findViewById(R.id.sec_days);
        // The strip fills the container in both directions, and weight 1 gives it the spare space
        // in the row.
        params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,1);

        weekDays=new WeekDays(getContext(),weekDaysList);

        // Must run after weekDays is created, since setSelected writes into that view.
        setSelected(mSelectedDay);

        weekDays.setWeekDaysViewOnClick(new WeekDaysViewOnClick() {
            @Override
            public void onClickWeekDays(PersianDate date) {

                if(mainActivity!=null) {
                    mainActivity.onClickWeekDays(date);
                }
            }
        });


        weekDaysContainer.addView(weekDays,params);

        return layoutView;
    }

    /**
     * Builds a WeekDayModel for the given date, with its weekday from AndroidUtilities and a
     * holiday byte looked up from the date's persianToJdn value, and hands it to the WeekDays view
     * to highlight. Only usable once onCreateView has created weekDays; called earlier, the
     * weekDays field is still null.
     */
    public void setSelected(PersianDate day){

        PersianDate todayItem = DateConverter.civilToPersian(new CivilDate());

        // Year, month and day of month are all compared, so the same day of month in another month
        // or year is not treated as today.
        WeekDayModel selectedWeekDay;

        // the flag byte is 1 when the selected day is today
        if(day.getMonth()==todayItem.getMonth()
                &&day.getYear()==todayItem.getYear()
                &&day.getDayOfMonth()==todayItem.getDayOfMonth()){

          selectedWeekDay=new WeekDayModel(
                          day.getDayOfMonth(),
                          day.getMonth(),
                          day.getYear(),
                          AndroidUtilities.getDayOfWeek(day),
                          0L,
                          0L,
                          "",
                          "",
                          "",
                          (byte)1,
                          AndroidUtilities.isHolidayByte( DateConverter.persianToJdn(day) ),
                          0L

                  );
        }else{
          // Same fields as the branch above except for the flag byte, which is 0 here.
          selectedWeekDay=new WeekDayModel(
                          day.getDayOfMonth(),
                          day.getMonth(),
                          day.getYear(),
                          AndroidUtilities.getDayOfWeek(day),
                          0L,
                          0L,
                          "",
                          "",
                          "",
                          (byte)0,
                          AndroidUtilities.isHolidayByte( DateConverter.persianToJdn(day) ),
                          0L

                  );
        }

        weekDays.setSelected(selectedWeekDay);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity host is kept; for any other context mainActivity stays null and day
        // taps go nowhere.
        if(context instanceof Activity)
            mainActivity=(MainActivity) context;
    }
}
