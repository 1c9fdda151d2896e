/*
 * Click and long-click callback for a list item, given its view and position.
 */
package com.allavo.yearbook.interfaces;

import android.view.View;

public interface RecycleViewItemClick {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
