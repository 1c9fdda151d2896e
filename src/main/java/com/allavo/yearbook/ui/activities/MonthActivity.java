/*
 * Shows a swipeable month calendar around one Persian date. The date comes from the day, month and
 * year intent extras, or is today's date when there are no extras. Three header labels show the
 * date as a Persian date with its weekday name, as an Islamic date and as a civil date; the first
 * two use Persian digits and the civil date uses English digits. A single tap on a day arrives
 * through onClick and updates the labels. A double tap arrives through onDoubleClick and opens
 * MainActivity at that date. The header's week and year views open their own activities.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.calendar.MonthViewPagerAdapter;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.customs.ViewPagerCustomDuration;
import com.allavo.yearbook.interfaces.MonthViewOnClick;
import com.allavo.yearbook.interfaces.MonthViewOnDoubleClick;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

public class MonthActivity extends BaseActivity implements MonthViewOnDoubleClick, MonthViewOnClick {


    private TextView mYearView, mWeekView;
    private TextView mPersianDate,mMiladiDate,mGhamariDate;
    private ImageButton mBackBtn;

    private MonthViewPagerAdapter mMonthViewPagerAdapter;
    private ViewPagerCustomDuration mMonthViewPager;
    private CivilDate civilDate;
    private PersianDate persianDate;

    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mYearView = findViewById(R.id.year_view);
        mWeekView = findViewById(R.id.week_view);

        mPersianDate = findViewById(R.id.shamsi_txt);
        mMiladiDate = findViewById(R.id.miladi_txt);
        mGhamariDate = findViewById(R.id.ghamari_txt);

        mBackBtn = findViewById(R.id.back_btn);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWeekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), WeekActivity.class);
                // CLEAR_TOP reuses a WeekActivity already in the back stack and finishes the
                // activities above it, instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        mYearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), YearActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        // Any intent that has an extras bundle takes the first branch. Bundle.getInt returns 0 for
        // a key that is missing.
        bundle = getIntent().getExtras();
        if (bundle != null){
            int day = bundle.getInt("day");
            int month = bundle.getInt("month");
            int year = bundle.getInt("year");
            persianDate = new PersianDate(year,month,day);
            civilDate = DateConverter.persianToCivil(persianDate);
        }else {

            civilDate = new CivilDate();
            persianDate = DateConverter.civilToPersian(civilDate);
        }

        // Shows the weekday name, then a space, then the Persian date.
        mPersianDate.setText(AndroidUtilities.getDayName(AndroidUtilities.getDayOfWeek(persianDate))
                + " " + AndroidUtilities.dateToString(persianDate, Consts.PERSIAN_DIGITS));
        mGhamariDate.setText(AndroidUtilities.dateToString( DateConverter.persianToIslamic(persianDate), Consts.PERSIAN_DIGITS));
        mMiladiDate.setText(AndroidUtilities.dateToString( DateConverter.persianToCivil(persianDate), Consts.ENGLISH_DIGITS));

        initMonthViewPager();
    }

    private void initMonthViewPager() {
        mMonthViewPagerAdapter = new MonthViewPagerAdapter(getSupportFragmentManager(),
                persianDate);
        mMonthViewPager = findViewById(R.id.months_pager);
        mMonthViewPager.setAdapter(mMonthViewPagerAdapter);
        // Opens on page 500. The adapter receives persianDate and decides which month each page
        // shows.
        mMonthViewPager.setCurrentItem(500);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.month_activity;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(PersianDate date) {
        // Uses the same formatting as onCreate, so the three labels follow the tapped date.
        mPersianDate.setText(AndroidUtilities.getDayName(AndroidUtilities.getDayOfWeek(date))
                + " " + AndroidUtilities.dateToString(date, Consts.PERSIAN_DIGITS));
        mGhamariDate.setText(AndroidUtilities.dateToString( DateConverter.persianToIslamic(date), Consts.PERSIAN_DIGITS));
        mMiladiDate.setText(AndroidUtilities.dateToString( DateConverter.persianToCivil(date), Consts.ENGLISH_DIGITS));
    }

    @Override
    public void onDoubleClick(PersianDate date) {
        // Passes the date in the same day, month and year keys that this activity reads from its
        // own intent.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("day", date.getDayOfMonth());
        intent.putExtra("month", date.getMonth());
        intent.putExtra("year", date.getYear());

        startActivity(intent);
    }
}
