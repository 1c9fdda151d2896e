/*
 * Drives the main window under Robolectric: the shown day, notes per day, the week strip and the
 * side drawer. The start helpers launch it through AppHost, optionally with year, month and day
 * extras, and idle the main looper so posted work is done before assertions. assertShowsDay checks
 * the day number, month name and Gregorian date against the app's own formatting helpers.
 * tapStripDay finds the week strip's current page and taps a weekday column. firstNoteRow lays out
 * the notes list and reads its first row.
 */
package com.allavo.yearbook.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.DrawerModel;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.customs.calendar.WeekDays;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start(Intent intent) {
        MainActivity activity = (MainActivity) AppHost.start(intent);
        // Idling runs everything posted to the main looper, so the views are filled before any
        // assertion.
        idle();
        return activity;
    }

    private static MainActivity start(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Without these extras the window opens on today, as showsTheSelectedDay checks.
        intent.putExtra("day", day);
        intent.putExtra("month", month);
        intent.putExtra("year", year);
        return start(intent);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void assertShowsDay(MainActivity activity, PersianDate day, CivilDate civil) {
        // The day number uses Persian digits and the Gregorian line uses English digits, each
        // formatted by the same helpers the app uses.
        assertEquals(AndroidUtilities.formatNumber("" + day.getDayOfMonth(), Consts.PERSIAN_DIGITS), text(activity.getWindow().getDecorView(), R.id.daynum));
        assertEquals(AndroidUtilities.getMonthName(day), text(activity.getWindow().getDecorView(), R.id.tvmonth));
        assertEquals(AndroidUtilities.dateToString(civil, Consts.ENGLISH_DIGITS), text(activity.getWindow().getDecorView(), R.id.milady_textview));
    }

    /** Lets the view's animations run: draws it as the screen would, frame by frame. */
    private static void drawFrames(View view) {
        // Math.max keeps each side at least 1, because Bitmap.createBitmap rejects a zero width or
        // height before the view is laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888));
        // Twenty steps of 50 ms advance one second of looper time, drawing each frame so the
        // drawer's animation runs to its end.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            view.draw(canvas);
        }
    }

    /** Taps the day with the given weekday (1 = Saturday) in the week strip's current page. */
    private static void tapStripDay(MainActivity activity, int dayOfWeek) {
        ViewGroup pager = activity.findViewById(R.id.days_pager);
        WeekDays strip = null;
        // The page in view is the child whose left edge equals the pager's scroll offset, and its
        // first child is the strip; if none matches, strip stays null and the next line fails.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                strip = (WeekDays) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
        float column = strip.getWidth() / 7f;
        strip.draw(new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888)));
        // Columns run right to left, with weekday 1 rightmost. For example, with columns 100 wide,
        // weekday 3 gives x = 100 × 5 − 50 = 450, the center of the third column from the right.
        float x = column * (8 - dayOfWeek) - column / 2, y = strip.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and the up at the same point, 50 ms apart, are sent straight to the strip,
        // bypassing the pager.
        strip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String firstNoteRow(MainActivity activity) {
        RecyclerView notes = activity.findViewById(R.id.notes_list);
        notes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 480, 800);
        // Takes the holder at adapter position 0, so the list must have at least one row bound
        // after the layout pass.
        TextView row = notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.noteTxt);
        // Returns "" for a placeholder row, which draws its text with color 0.
        return row.getCurrentTextColor() == 0 ? "" : row.getText().toString();
    }

    // Today, the extras' date with its events and Tehran's prayer times, a tap in the strip, go to today
    @Test
    public void showsTheSelectedDay() {
        PersianDate today = DateConverter.civilToPersian(new CivilDate());
        // A plain intent with no date extras opens on today.
        assertShowsDay(start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), today, new CivilDate());

        MainActivity activity = start(1405, 1, 1);
        // 1 Farvardin 1405 is shown with 21 March 2026 as its Gregorian date.
        assertShowsDay(activity, new PersianDate(1405, 1, 1), new CivilDate(2026, 3, 21));
        View root = activity.getWindow().getDecorView();
        assertTrue(text(root, R.id.eventsTxt).contains("جشن نوروز و آغاز سال نو"));
        assertTrue(text(root, R.id.oghattitle).contains("تهران"));
        assertFalse(text(root, R.id.azan_zohr).isEmpty());

        // 21 March 2026 is a Saturday (weekday 1); weekday 3 of the same week is 3 Farvardin
        tapStripDay(activity, 3);
        assertShowsDay(activity, new PersianDate(1405, 1, 3), new CivilDate(2026, 3, 23));

        // The today control brings the window back from 3 Farvardin to the current date.
        activity.findViewById(R.id.today).performClick();
        idle();
        assertShowsDay(activity, today, new CivilDate());
    }

    // A note added for a day is listed on that day and not on another; an empty text is refused
    @Test
    public void addsANoteToTheSelectedDayOnly() {
        MainActivity activity = start(1405, 1, 1);
        // With the text box empty, the add control shows a toast and stores nothing.
        activity.findViewById(R.id.add_message).performClick();
        assertEquals(activity.getString(R.string.please_enter_note_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(0, NoteDto.count(NoteDto.class));

        ((TextView) activity.findViewById(R.id.message)).setText("خرید نان");
        activity.findViewById(R.id.add_message).performClick();
        idle();
        List<NoteDto> notes = NoteDto.listAll(NoteDto.class);
        assertEquals(1, notes.size());
        // The note is stored with the window's day, written with zero-padded month and day.
        assertEquals("1405-01-01", notes.get(0).getDate());
        // Status 1 marks it as pending, waiting for the next sync.
        assertEquals(1, notes.get(0).getSyncStatus());
        assertEquals("خرید نان", firstNoteRow(activity));

        // Weekday 2 of the week that starts on Saturday 1 Farvardin is 2 Farvardin, whose list has
        // no real note.
        tapStripDay(activity, 2);
        assertEquals("", firstNoteRow(activity));
        // A fresh window on 1405-01-01 lists the note again, read back from the database.
        assertEquals("خرید نان", firstNoteRow(start(1405, 1, 1)));
    }

    // The drawer opens and a row starts its screen
    @Test
    public void drawerRowStartsItsScreen() {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity.findViewById(R.id.open_right_menu).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.DrawerLayout);
        // Drawing frames lets the drawer's open animation finish; only after it does isDrawerOpen
        // report true.
        drawFrames(activity.getWindow().getDecorView());
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        ListView menu = activity.findViewById(R.id.list_right_menu);
        String title = activity.getString(R.string.intro_menu_title);
        // Clicks each row whose title equals the intro menu title, passing a freshly built row
        // view as the clicked view.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (title.equals(((DrawerModel) menu.getAdapter().getItem(i)).getTitle()))
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        assertTrue(AppHost.next(activity) instanceof IntroMenuActivity);
    }
}
