/*
 * A BaseNotMenuActivity subclass whose layout resource hook returns 0.
 */
package com.allavo.yearbook.ui.activities;

public class UpdateActivity extends BaseNotMenuActivity {
    @Override
    protected int getLayoutResourceId() {
        return 0;
    }
}
