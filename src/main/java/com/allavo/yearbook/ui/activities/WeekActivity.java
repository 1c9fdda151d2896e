/*
 * Shows a week-by-week calendar in a paging view and provides links to the month and year screens
 * and a back button. The adapter is built over the support fragment manager and attached before
 * the pager is moved to its starting page.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.calendar.WeekViewPagerAdapter;
import com.allavo.yearbook.customs.ViewPagerCustomDuration;

public class WeekActivity extends BaseActivity {

    private ImageButton mBackBtn;
    private TextView mTextViewMonthActivity;
    private TextView mTextViewYearActivity;
    private ViewPagerCustomDuration mViewPagerWeekView;
    private WeekViewPagerAdapter mWeekViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTextViewMonthActivity = findViewById(R.id.text_month_activity);
        mTextViewYearActivity = findViewById(R.id.text_year_activity);
        mTextViewMonthActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeekActivity.this, MonthActivity.class);
                // CLEAR_TOP brings an existing MonthActivity in this task to the front, closing
                // the screens above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        mTextViewYearActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeekActivity.this, YearActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // This must run after the layout is set by the base class, because it looks up the pager
        // by id.
        setUpWeekViewPager();
        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_week;
    }

    private void setUpWeekViewPager() {
        mWeekViewPagerAdapter = new WeekViewPagerAdapter(getSupportFragmentManager());
        mViewPagerWeekView = findViewById(R.id.pager);
        mViewPagerWeekView.setAdapter(mWeekViewPagerAdapter);
        // Opens at page 500 instead of 0, so the user can page backwards as far as the adapter
        // provides pages below 500.
        mViewPagerWeekView.setCurrentItem(500);
    }
}
