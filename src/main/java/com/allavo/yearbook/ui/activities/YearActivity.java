/*
 * Shows a year-by-year calendar in a paging view and provides links to the week and month screens
 * and a back button. It follows the same pattern as the week screen: the adapter is attached to
 * the pager, and the pager is then moved to its middle starting page.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.calendar.YearViewPagerAdapter;
import com.allavo.yearbook.customs.ViewPagerCustomDuration;

public class YearActivity extends BaseActivity {

    private YearViewPagerAdapter mYearViewPagerAdapter;
    private ViewPagerCustomDuration mYearViewPager;
    private TextView mMonthView;
    private TextView mWeekView;
    private ImageButton mBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMonthView = findViewById(R.id.month_view);
        mWeekView = findViewById(R.id.week_view);
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initYearViewPager();

        mWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),WeekActivity.class);
                // CLEAR_TOP reuses a WeekActivity that is already in this task, closing the
                // screens above it, instead of starting another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mMonthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),MonthActivity.class);
                // The same flag applies here, so switching between views does not keep piling up
                // calendar screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.year_activity;
    }

    private void initYearViewPager() {
        mYearViewPagerAdapter = new YearViewPagerAdapter(getSupportFragmentManager());
        mYearViewPager = findViewById(R.id.pager);
        mYearViewPager.setAdapter(mYearViewPagerAdapter);
        // Starts at page 500 instead of 0, leaving room to page backwards when the adapter
        // provides earlier pages.
        mYearViewPager.setCurrentItem(500);
    }
}
