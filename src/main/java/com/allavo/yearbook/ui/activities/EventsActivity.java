/*
 * Events screen with a fixed title, a back button that finishes it, and a custom paging view whose
 * pages come from EventsViewpagerAdapter.
 */
package com.allavo.yearbook.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.EventsViewpagerAdapter;
import com.allavo.yearbook.customs.ViewPagerCustomDuration;

public class EventsActivity extends BaseNotMenuActivity {

    private TextView mTitle;
    private ImageButton mBackBtn;

    private ViewPagerCustomDuration mEventViewPager;
    private EventsViewpagerAdapter mEventsViewpagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBackBtn = findViewById(R.id.back_btn);
        mTitle = findViewById(R.id.title);

        mTitle.setText(R.string.events_page_title);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsActivity.this.finish();
            }
        });


        // The adapter gets this activity's support fragment manager, so the pages are fragments
        // owned by this screen.
        mEventsViewpagerAdapter = new EventsViewpagerAdapter(getSupportFragmentManager());
        mEventViewPager = findViewById(R.id.pager);
        mEventViewPager.setAdapter(mEventsViewpagerAdapter);
        // Opens on index 500 instead of 0, so when the adapter holds more pages than that, earlier
        // pages can be reached by swiping back.
        mEventViewPager.setCurrentItem(500);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_events;
    }


}
