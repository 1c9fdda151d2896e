/*
 * Shows one month grid inside a pager page. onCreateView reads the "days" list from the arguments,
 * builds a RealMonthView from it and adds it to the sec1 container. Single and double taps on a
 * day are forwarded to the host MonthActivity that onAttach captured, and are dropped when there
 * is none.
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

import com.allavo.yearbook.Models.MonthDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.customs.calendar.RealMonthView;
import com.allavo.yearbook.interfaces.MonthViewOnClick;
import com.allavo.yearbook.interfaces.MonthViewOnDoubleClick;
import com.allavo.yearbook.ui.activities.MonthActivity;

import java.util.ArrayList;

public class MonthDaysViewpagerFragment extends Fragment {

    /**
     * Null until onAttach sees an Activity context; both click handlers check it before
     * forwarding.
     */
    private MonthActivity monthActivity=null;
    private Bundle bundle;
    private View layoutView;
    private ArrayList<MonthDayModel> monthDayModels;
    private RealMonthView monthView;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout sec;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof Activity)
            monthActivity=(MonthActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bundle=getArguments();
        layoutView=inflater.inflate(R.layout.fragment_month_days_viewpager_view,container,false);
        sec=layoutView.findViewById(R.id.sec1);

        // The arguments bundle must carry the "days" list that the grid is built from.
        monthDayModels=bundle.getParcelableArrayList("days");
        monthView=new RealMonthView(getContext(),monthDayModels);
        monthView.setOnClickListener(new MonthViewOnClick() {
            @Override
            public void onClick(PersianDate day) {
                if(monthActivity!=null)
                    monthActivity.onClick(day);
            }
        });

        monthView.setOnDoubleClickListener(new MonthViewOnDoubleClick() {
            @Override
            public void onDoubleClick(PersianDate day) {
                if(monthActivity!=null)
                    monthActivity.onDoubleClick(day);
            }
        });
       // Full width, height sized to the grid's own content, and weight 1 within the sec1 layout.
       layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
               LinearLayout.LayoutParams.WRAP_CONTENT,1);
       sec.addView(monthView,layoutParams);

        return layoutView;
    }
}
