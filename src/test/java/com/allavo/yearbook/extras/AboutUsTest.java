/*
 * Opens the about screen through the main window's drawer, using BillTest.fromDrawer. It checks
 * that the text view shows the about string with inter-word justification, and that tapping the
 * site button starts a view intent for the link string.
 */
package com.allavo.yearbook.extras;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Layout;
import android.widget.TextView;

import com.allavo.yearbook.R;
import com.allavo.yearbook.ui.activities.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The about text shows justified and its link opens the site. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void justifiedTextAndSiteLink() {
        AboutUsActivity about = (AboutUsActivity) BillTest.fromDrawer(R.string.aboutus_page_title);
        TextView text = about.findViewById(R.id.textViewEx);
        assertEquals(about.getString(R.string.gharar), text.getText().toString());
        assertEquals(Layout.JUSTIFICATION_MODE_INTER_WORD, text.getJustificationMode());

        // The started intent is read right after the click with no looper turn, so this relies on
        // the click starting the activity directly rather than through a posted step.
        about.findViewById(R.id.getsite).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(about.getString(R.string.about_us_link), site.getDataString());
    }
}
