/*
 * Seeds notes at fixed distances in days before today, then drives the search screen through four
 * checks. These are a text search, each preset period of the filter dialog's spinner, a range
 * picked through date dialogs, and a tap and a long press on a result. The activity and the open
 * filter dialog are kept in fields because find and pick both act on them, and pick must run while
 * the dialog it needs is still open. Expected dates come from CalendarScreensTest's persian
 * conversion, and that class's helpers also idle the looper and synthesise touches.
 */
package com.allavo.yearbook.views;

import static com.allavo.yearbook.views.CalendarScreensTest.idle;
import static com.allavo.yearbook.views.CalendarScreensTest.note;
import static com.allavo.yearbook.views.CalendarScreensTest.persian;
import static com.allavo.yearbook.views.CalendarScreensTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.ui.activities.EditNoteActivity;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.ui.activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Notes found by text, by each period of the filter and by a picked range; rows open them. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /**
     * Set by each test before find or pick is used.
     */
    private SearchActivity search;
    /**
     * The latest filter dialog; pick reads its date fields and icons.
     */
    private Dialog filter;

    /**
     * Each call opens a fresh filter dialog, picks spinner index period and applies it, then
     * returns the result count. The idle after setSelection lets the spinner's selection callback
     * run before the filter is applied.
     */
    private int find(int period) {
        search.findViewById(R.id.filter).performClick();
        filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.filter_time_spinner)).setSelection(period);
        idle();
        filter.findViewById(R.id.setFilter).performClick();
        idle();
        return ((RecyclerView) search.findViewById(R.id.search_list)).getAdapter().getItemCount();
    }

    /**
     * date is {year, month, day}. The icon opens a date dialog whose three NumberPickers are found
     * in layout order as day, month, year.
     */
    private void pick(int icon, int[] date) {
        filter.findViewById(icon).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<NumberPicker> found = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), found);
        // day, month, year
        found.get(2).setValue(date[0]);
        found.get(1).setValue(date[1]);
        // The day's maximum is raised to 31 first, because NumberPicker.setValue does not keep a
        // value outside min and max.
        found.get(0).setMaxValue(31);
        found.get(0).setValue(date[2]);
        // Confirming writes the picked date into the dialog's field, checked below for the from
        // date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first walk that adds every NumberPicker in child order; it does not look inside a
     * NumberPicker.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void findsByTextEachPeriodAndPickedRangeRowsOpenTheDayOrTheEditor() {
        LocalDate now = LocalDate.now();
        // Kept so its id can be compared with the editor's extra.
        NoteDto today = note("meeting today", now, 0, 1);
        int[] ago = {10, 60, 120, 240, 730};
        for (int days : ago) note("meeting " + days, now.minusDays(days), 0, 1);
        note("lunch", now, 0, 1);
        NoteDto deleted = note("meeting deleted", now, 0, 1);
        // Stored again with SyncStatusCode 3, which must keep it out of every result below.
        deleted.SyncStatusCode = 3;
        deleted.save();

        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        ((EditText) search.findViewById(R.id.search_input)).setText("meeting");
        search.findViewById(R.id.search).performClick();
        idle();
        RecyclerView list = search.findViewById(R.id.search_list);
        // Six notes match: today's and the five older "meeting" ones, while lunch lacks the text
        // and the deleted one is left out. Each later preset adds the next older note: week 1,
        // month 2 (10 days), three months 3 (60), six months 4 (120), year 5 (240). The 730-day
        // note appears only under all.
        assertEquals(6, list.getAdapter().getItemCount());

        // all, last week, month, three months, six months, year
        assertArrayEquals(new int[]{6, 1, 2, 3, 4, 5}, new int[]{find(0), find(1), find(2), find(3), find(4), find(5)});

        // a picked range: from 130 days ago to 5 days ago
        search.findViewById(R.id.filter).performClick();
        filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.filter_time_spinner)).setSelection(6);
        idle();
        // Spinner index 6 is the custom range, which shows the from/to boxes.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.from_box).getVisibility());
        // From 130 to 5 days ago covers the notes 10, 60 and 120 days old, hence the 3 expected
        // below.
        int[] from = persian(now.minusDays(130)), to = persian(now.minusDays(5));
        pick(R.id.fromIcon, from);
        pick(R.id.toIcon, to);
        // The from field shows the picked year, month and day unpadded, joined with '-'.
        assertEquals(from[0] + "-" + from[1] + "-" + from[2],
                ((TextView) filter.findViewById(R.id.FromDateEditext)).getText().toString());
        filter.findViewById(R.id.setFilter).performClick();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());

        // tap opens the note's day, long press its editor
        find(1);
        // find(1) leaves only today's note. Measuring and laying out at 480 by 800 gives the list
        // a size and row views before child 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // A tap must open the day screen for the note's Persian date.
        touch(list, 20, row.getHeight() / 2f, SystemClock.uptimeMillis());
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertArrayEquals(persian(now), new int[]{open.getIntExtra("year", 0), open.getIntExtra("month", 0), open.getIntExtra("day", 0)});

        long t = SystemClock.uptimeMillis();
        // Only a DOWN is sent. Idling the looper for a second passes Android's default 500 ms
        // long-press timeout, so the long press fires and opens the editor.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 20, row.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());
        // note_id must carry the stored id of today's note.
        assertEquals((long) today.getId(), edit.getLongExtra("note_id", 0));
    }

    @Test
    public void closingACustomRangeWithoutDatesSearchesAllDates() {
        // A note 400 days old lies outside every preset period except all.
        note("meeting", LocalDate.now().minusDays(400), 0, 1);
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.findViewById(R.id.filter).performClick();
        filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.filter_time_spinner)).setSelection(6);
        // Index 6 is the custom range, as in the first test.
        idle();
        // Closing the custom range with no dates picked must leave the search over all dates, so
        // the 400-day-old note is found.
        filter.findViewById(R.id.closeFilter).performClick();
        idle();
        ((EditText) search.findViewById(R.id.search_input)).setText("meeting");
        search.findViewById(R.id.search).performClick();
        idle();
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.search_list)).getAdapter().getItemCount());
    }
}
