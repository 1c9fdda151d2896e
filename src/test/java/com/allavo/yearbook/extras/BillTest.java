/*
 * Walks the bill screens. fromDrawer opens MainActivity against the local API server, clicks the
 * drawer row whose title equals a string resource, and returns the activity that click starts;
 * AboutUsTest and RadioTest reuse it. The test goes from the bill type list to the gas detail
 * screen to the bill screen. It then closes each screen in turn: the inner two just finish, while
 * the type list starts MainActivity again.
 */
package com.allavo.yearbook.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.DrawerModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.ui.activities.BillActivity;
import com.allavo.yearbook.ui.activities.BillDetailActivity;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.ui.activities.TheBillActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bill screens lead from one to the next and back. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** The screen the main window's drawer row with this title starts. */
    static Activity fromDrawer(int title) {
        // The server is started before MainActivity is built, because starting it is what sets the
        // base URL system property the app's client points at.
        AppHost.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.list_right_menu);
        // Every row whose title matches gets clicked. performItemClick needs a row view, so the
        // adapter builds one for each click.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (main.getString(title).equals(((DrawerModel) menu.getAdapter().getItem(i)).getTitle()))
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        return AppHost.next(main);
    }

    @Test
    public void billTypeToDetailToBillAndBack() {
        Activity bills = fromDrawer(R.string.bill_menu_title);
        assertEquals(BillActivity.class, bills.getClass());
        bills.findViewById(R.id.btnGas).performClick();
        Activity detail = AppHost.next(bills);
        assertEquals(BillDetailActivity.class, detail.getClass());
        // The gas button's choice shows up as the detail screen's title, and the same text reaches
        // TheBillActivity as its bill_type extra.
        assertEquals("قبض گاز", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());

        detail.findViewById(R.id.btnEstelam).performClick();
        Activity bill = AppHost.next(detail);
        assertEquals(TheBillActivity.class, bill.getClass());
        assertEquals("قبض گاز", bill.getIntent().getStringExtra("bill_type"));

        bill.findViewById(R.id.close_image_button).performClick();
        assertTrue(bill.isFinishing());
        detail.findViewById(R.id.close_image_button).performClick();
        assertTrue(detail.isFinishing());
        bills.findViewById(R.id.close_image_button).performClick();
        Intent main = shadowOf(bills).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
