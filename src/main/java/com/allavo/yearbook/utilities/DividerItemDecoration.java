/*
 * Draws the theme's list divider between RecyclerView items and reserves space for it. The
 * constructor reads android.R.attr.listDivider from the context's theme. getItemOffsets adds the
 * divider's thickness after each item, and onDrawOver paints the divider into that gap. The
 * divider goes below each child in a vertical list and to the right of each child in a horizontal
 * one.
 */
package com.allavo.yearbook.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;

    public static final int VERTICAL_LIST = 1;
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private Drawable mDivider;
    private int mOrientation;


    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }


    /**
     * Only the two constants are accepted and any other value throws, so mOrientation always holds
     * one of them.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    /**
     * Runs after the children are drawn, so the divider is painted on top of them.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * drawVertical
     *
     * @param c      Canvas
     * @param parent RecyclerView
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        // In a vertical list the divider spans the parent's width inside its left and right
        // padding.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Only the children currently attached are visited, so dividers follow the items that are
        // laid out now.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The divider starts just past the child's bottom margin: a child ending at 200 with a
            // bottom margin of 8 and a 2-pixel divider gets bounds from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * drawHorizontal
     *
     * @param c      Canvas
     * @param parent RecyclerView
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The same rule applies on the other axis: the left edge sits after the right margin,
            // and the width equals the divider's intrinsic width.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets a bottom inset (vertical) or a right inset
        // (horizontal) equal to the divider size; this is the gap the draw methods fill.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
