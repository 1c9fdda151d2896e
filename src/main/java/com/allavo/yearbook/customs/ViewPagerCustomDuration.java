/*
 * Plain ViewPager with the constructors for code and for layout inflation; it adds no behaviour of
 * its own.
 */
package com.allavo.yearbook.customs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The calendar screens' pager, inflated from their layouts.
 */
public class ViewPagerCustomDuration extends ViewPager {

    public ViewPagerCustomDuration(Context context) {
        super(context);
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
