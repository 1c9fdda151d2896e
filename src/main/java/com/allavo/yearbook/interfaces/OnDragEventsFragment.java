/*
 * Callback passing a height; MainActivity grows its events header page to fit it.
 */
package com.allavo.yearbook.interfaces;

public interface OnDragEventsFragment {
    void onDragEventsFragment(int height);
}
