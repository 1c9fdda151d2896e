/*
 * Drives the month, week, year and holiday-list screens under Robolectric and checks what they
 * show and what they open against dates worked out separately with ICU's Persian calendar. The
 * static helpers convert between Gregorian and Persian days, both read at noon UTC. They also
 * write numbers with the digits of DIGITS, flush the main looper, step a ViewPager one page at a
 * time and synthesise taps; SearchScreenTest reuses several of them. In every pager, page 500
 * holds the present month, week or year, 501 is one step back and lower pages step forward.
 * Started activities are read back through the shadow's queue, and each read removes one intent.
 */
package com.allavo.yearbook.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.icu.util.Calendar;
import android.icu.util.ULocale;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.MonthDayModel;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.WeekDayModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.customs.calendar.MonthView;
import com.allavo.yearbook.customs.calendar.RealMonthView;
import com.allavo.yearbook.customs.calendar.WeekBox;
import com.allavo.yearbook.ui.activities.EventsActivity;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.ui.activities.MonthActivity;
import com.allavo.yearbook.ui.activities.SearchActivity;
import com.allavo.yearbook.ui.activities.WeekActivity;
import com.allavo.yearbook.ui.activities.YearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Month, week and year views and the holiday list, against an independent calendar. */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {

    /**
     * Selects ICU's Persian calendar; persian and gregorian both build their calendars from this
     * locale.
     */
    private static final ULocale PERSIAN = new ULocale("fa_IR@calendar=persian");
    /**
     * fa relies on exactly ten characters here, the one at index k standing for digit k.
     */
    private static final String DIGITS = "۰۱۲۳۴۵۶۷۸۹";
    /**
     * Index m - 1 holds month m's name as the screens write it; expected header texts are built
     * from it.
     */
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر",
            "آبان", "آذر", "دی", "بهمن", "اسفند"};

    /** {year, month, day} of a Gregorian day in the Persian calendar. */
    static int[] persian(LocalDate d) {
        // A fresh instance on each call, because a Calendar is mutable.
        Calendar c = Calendar.getInstance(PERSIAN);
        // GMT makes the fields below those of the UTC day, whatever the JVM's default zone.
        c.setTimeZone(android.icu.util.TimeZone.GMT_ZONE);
        // 43200000 ms is 12 hours, so the instant read is noon of the day, well away from either
        // midnight.
        c.setTimeInMillis(d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + 43200000L);
        // ICU months count from 0, hence the + 1.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * Inverse of persian: Persian year, month (1 to 12) and day to the Gregorian day, so gregorian
     * applied to the parts of persian(x) gives x back.
     */
    static LocalDate gregorian(int y, int m, int d) {
        Calendar c = Calendar.getInstance(PERSIAN);
        c.setTimeZone(android.icu.util.TimeZone.GMT_ZONE);
        // clear drops the current-time fields getInstance filled in, so only the fields set below
        // define the instant.
        c.clear();
        // m - 1 for ICU's zero-based months; hour 12 keeps the instant mid-day, so the UTC date
        // taken below is the same day.
        c.set(y, m - 1, d, 12, 0);
        return java.time.Instant.ofEpochMilli(c.getTimeInMillis()).atZone(ZoneOffset.UTC).toLocalDate();
    }

    /** Saturday 1 ... Friday 7. */
    static int persianWeekday(LocalDate d) {
        // getValue runs Monday 1 to Sunday 7. Example: Saturday 6 gives 7 % 7 + 1 = 1, Sunday 7
        // gives 8 % 7 + 1 = 2, Friday 5 gives 6 + 1 = 7.
        return (d.getDayOfWeek().getValue() + 1) % 7 + 1;
    }

    /**
     * Example: fa(26) appends DIGITS.charAt(2) then DIGITS.charAt(6). For a negative n, '-' - '0'
     * is a negative index and charAt throws.
     */
    static String fa(int n) {
        StringBuilder s = new StringBuilder();
        for (char ch : String.valueOf(n).toCharArray()) s.append(DIGITS.charAt(ch - '0'));
        return s.toString();
    }

    /**
     * Robolectric's paused main looper runs posted work only when idled, so tests call this after
     * each action whose effect is posted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes page by page, as a user does, to the position and returns its fragment. */
    static Fragment page(ViewPager pager, int position) {
        // Each pass moves one page toward position and idles, so neighbouring pages are built as
        // during real swipes. position must lie within the adapter's range: ViewPager clamps
        // setCurrentItem, and the loop would then never end.
        while (pager.getCurrentItem() != position) {
            pager.setCurrentItem(pager.getCurrentItem() + Integer.signum(position - pager.getCurrentItem()));
            idle();
        }
        // The cast assumes the adapter's items are fragments; callers read the page's view or
        // arguments from it.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /**
     * Top-left corner in screen coordinates, x at [0] and y at [1]; used to sort views into
     * reading order.
     */
    static int[] onScreen(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }

    /**
     * A DOWN and an UP at one point 50 ms apart form a single tap. downAt lets callers spread taps
     * so that two in a row are not taken as a double tap, or bring two close on purpose.
     */
    static void touch(View v, float x, float y, long downAt) {
        v.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(downAt, downAt + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Touches the cell of Persian day y/m/d in a month grid: column 8 - weekday from the left. */
    static void tapDay(RealMonthView grid, int y, int m, int d, long downAt) {
        // The weekday of the month's first day sets the grid offset of every later day.
        LocalDate first = gregorian(y, m, 1);
        // Row 0 lies above the days, which fill from row 1. Example: in a month starting on a
        // Sunday (weekday 2), day 1 gives (1 + 0) / 7 + 1 = 1 and day 7 gives (1 + 6) / 7 + 1 = 2.
        int row = (persianWeekday(first) - 1 + d - 1) / 7 + 1;
        // Saturday (1) lands in column 7 at the right and Friday (7) in column 1 at the left;
        // Sunday gives column 6.
        int column = 8 - persianWeekday(gregorian(y, m, d));
        // Touches the centre of a cell in a 7 by 7 grid. For column 6 and row 1 that is x = 5.5/7
        // of the width and y = 1.5/7 of the height.
        touch(grid, grid.getWidth() * (column - 0.5f) / 7, grid.getHeight() * (row + 0.5f) / 7, downAt);
    }

    @Test
    public void monthViewTapUpdatesHeaderDoubleTapOpensTheDayAndPages() {
        // Today's Persian date is computed from the JVM clock, independently of the app.
        int[] today = persian(LocalDate.now());
        // Without extras the screen opens on today.
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class).setup().get();
        idle();
        TextView header = month.findViewById(R.id.shamsi_txt);
        // endsWith is used because the header starts with the weekday's name before the date.
        assertTrue(header.getText().toString(), header.getText().toString().endsWith(
                fa(today[2]) + " " + MONTHS[today[1] - 1] + " " + fa(today[0])));

        ViewPager pager = month.findViewById(R.id.months_pager);
        // The month grid is the first child of the page fragment's root view.
        RealMonthView grid = (RealMonthView) ((ViewGroup) page(pager, 500).getView()).getChildAt(0);
        // A single tap on day 1 only selects it: the header moves to day 1 and nothing is started.
        tapDay(grid, today[0], today[1], 1, SystemClock.uptimeMillis());
        assertTrue(header.getText().toString().endsWith(fa(1) + " " + MONTHS[today[1] - 1] + " " + fa(today[0])));

        // previous month on the right (501), next month on the left (499)
        int[] prev = today[1] == 1 ? new int[]{today[0] - 1, 12} : new int[]{today[0], today[1] - 1};
        // prev wraps to month 12 of the year before when the current month is 1.
        grid = (RealMonthView) ((ViewGroup) page(pager, 501).getView()).getChildAt(0);
        tapDay(grid, prev[0], prev[1], 15, SystemClock.uptimeMillis());
        assertTrue(header.getText().toString().endsWith(fa(15) + " " + MONTHS[prev[1] - 1] + " " + fa(prev[0])));

        // Both taps share t; with only 150 ms between them they form a double tap, which opens the
        // day instead of only selecting it.
        long t = SystemClock.uptimeMillis();
        tapDay(grid, prev[0], prev[1], 20, t);
        tapDay(grid, prev[0], prev[1], 20, t + 150);
        // The double tap must start MainActivity with day, month and year extras for the tapped
        // cell.
        Intent open = shadowOf(month).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(20, open.getIntExtra("day", 0));
        assertEquals(prev[1], open.getIntExtra("month", 0));
        assertEquals(prev[0], open.getIntExtra("year", 0));
        // The received intent is started and the opened screen's day number and month name are
        // read.
        View main = AppHost.start(open).getWindow().getDecorView();
        idle();
        assertEquals(fa(20), ((TextView) main.findViewById(R.id.daynum)).getText().toString());
        assertEquals(MONTHS[prev[1] - 1], ((TextView) main.findViewById(R.id.tvmonth)).getText().toString());

        // the week and year links
        month.findViewById(R.id.week_view).performClick();
        // Each getNextStartedActivity call takes the next intent, so the two link clicks are
        // checked one after the other.
        assertEquals(WeekActivity.class.getName(), shadowOf(month).getNextStartedActivity().getComponent().getClassName());
        month.findViewById(R.id.year_view).performClick();
        assertEquals(YearActivity.class.getName(), shadowOf(month).getNextStartedActivity().getComponent().getClassName());

        // today circled: its cell is flagged in the page's days
        int flagged = 0;
        // The page's "days" argument holds one MonthDayModel per day. The last one flagged as
        // today is kept, and flagged stays 0 if none is, which fails the check.
        for (MonthDayModel d : page(pager, 500).getArguments().<MonthDayModel>getParcelableArrayList("days"))
            if (d.isToday == 1) flagged = d.day;
        assertEquals(today[2], flagged);
    }

    @Test
    public void monthGridTouchFindsTheCellAndHolidaysAreMarked() {
        // 1 Azar 1405 is a Sunday: row 1, column 6 from the left; Saturday's cell of row 1 is empty
        MonthActivity month = Robolectric.buildActivity(MonthActivity.class, new Intent()
                .putExtra("year", 1405).putExtra("month", 9).putExtra("day", 26)).setup().get();
        // The extras choose the month shown and its selected day. The header then reads weekday
        // name, day, month name and year.
        idle();
        TextView header = month.findViewById(R.id.shamsi_txt);
        assertTrue(header.getText().toString().endsWith("۲۶ آذر ۱۴۰۵"));
        ViewPager pager = month.findViewById(R.id.months_pager);
        RealMonthView grid = (RealMonthView) ((ViewGroup) page(pager, 500).getView()).getChildAt(0);
        // w and h are one cell: seven columns across and seven rows down, with row 0 above the
        // days.
        float w = grid.getWidth() / 7f, h = grid.getHeight() / 7f;
        // Just right of 5w is column 6 from the left (Sunday) in row 1, which holds the month's
        // first day in this month.
        touch(grid, 5 * w + 1, 1.5f * h, SystemClock.uptimeMillis());
        assertEquals("یکشنبه ۱ آذر ۱۴۰۵", header.getText().toString());
        // Just left of 5w is column 5 (Monday), so day 2. Each later touch comes 1000 ms after the
        // one before, so no pair counts as a double tap.
        touch(grid, 5 * w - 1, 1.9f * h, SystemClock.uptimeMillis() + 1000);
        assertEquals("دوشنبه ۲ آذر ۱۴۰۵", header.getText().toString());
        // The grid's right edge in row 1, where Saturday's cell is empty, and a point in row 0
        // select nothing; the header must still show day 2.
        touch(grid, 7 * w, 1.5f * h, SystemClock.uptimeMillis() + 2000);
        touch(grid, 3 * w, 0.5f * h, SystemClock.uptimeMillis() + 3000);
        assertEquals("دوشنبه ۲ آذر ۱۴۰۵", header.getText().toString());
        // The rightmost column of row 2 is Saturday, the month's seventh day here.
        touch(grid, 7 * w - 1, 2.1f * h, SystemClock.uptimeMillis() + 4000);
        assertEquals("شنبه ۷ آذر ۱۴۰۵", header.getText().toString());

        // Esfand 1405 (next year's page on the left): 29 Esfand (raw/holidays.json) and the
        // Fridays are holidays, 3 and 25 Esfand are not
        for (MonthDayModel d : page(pager, 497).getArguments().<MonthDayModel>getParcelableArrayList("days")) {
            // Page 497 is three pages forward from 500, so month 9 + 3 = 12 of the same year;
            // every cell must belong to it.
            assertEquals(12, d.month);
            // Day 29 and every day whose Persian weekday is 7 (Friday) must be flagged as
            // holidays.
            if (d.day == 29 || persianWeekday(gregorian(1405, 12, d.day)) == 7)
                assertEquals("day " + d.day, 1, d.isHoliday);
            // Days 3 and 25 must not be flagged.
            if (d.day == 3 || d.day == 25)
                assertEquals("day " + d.day, 0, d.isHoliday);
        }
    }

    /**
     * Gathers the WeekBox views of rows m1 to m4 in row order, then child order, and skips any
     * other child view.
     */
    static List<WeekBox> boxes(Fragment week) {
        List<WeekBox> found = new ArrayList<>();
        for (int id : new int[]{R.id.m1, R.id.m2, R.id.m3, R.id.m4}) {
            ViewGroup row = week.getView().findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++)
                if (row.getChildAt(i) instanceof WeekBox) found.add((WeekBox) row.getChildAt(i));
        }
        return found;
    }

    /**
     * Saves a note dated with day's Persian date, written zero-padded as year-month-day (month 7
     * and day 5 become "07" and "05") at 10:00. checked and userType go into Checked and
     * NoteTypeUser. The saved note is returned so callers can change it or read its id.
     */
    static NoteDto note(String message, LocalDate day, int checked, int userType) {
        int[] p = persian(day);
        NoteDto n = new NoteDto();
        n.Message = message;
        n.Date = String.format("%04d-%02d-%02d", p[0], p[1], p[2]);
        n.Time = "10:00";
        n.Checked = checked;
        n.NoteTypeUser = userType;
        n.save();
        return n;
    }

    @Test
    public void weekViewShowsTheWeekWithNoteCountsPagesAndOpensDays() {
        LocalDate now = LocalDate.now();
        // Three notes for today: checked and of user type 1, unchecked and of type 1, unchecked
        // and of type 2.
        note("done", now, 1, 1);
        note("undone", now, 0, 1);
        note("received", now, 0, 2);
        // The Saturday that starts the Persian week. On a Monday (weekday 3) it is two days back.
        LocalDate saturday = now.minusDays(persianWeekday(now) - 1);
        WeekActivity week = Robolectric.buildActivity(WeekActivity.class).setup().get();
        idle();
        ViewPager pager = week.findViewById(R.id.pager);
        Fragment current = page(pager, 500);
        List<WeekBox> days = boxes(current);
        // The current week page must show seven day boxes.
        assertEquals(7, days.size());
        for (WeekBox box : days) {
            WeekDayModel d = box.getDay();
            // dayOfWeek 1 is Saturday, so a box's Gregorian date is saturday plus dayOfWeek - 1.
            LocalDate date = saturday.plusDays(d.dayOfWeek - 1);
            assertArrayEquals(persian(date), new int[]{d.year, d.month, d.day});
            assertEquals(date.equals(now) ? 1 : 0, d.isToday);
            // Today's box must show 1 done, 1 undone and notesNumber 1 for the three notes saved
            // above.
            if (date.equals(now))
                assertEquals("1 1 1", d.doneNotes + " " + d.undoneNotes + " " + d.notesNumber);
            if (d.dayOfWeek == 7)
                assertEquals(1, d.isHoliday);
        }
        ViewGroup lastRow = current.getView().findViewById(R.id.m4);
        // The first child of the last row must open the month view.
        lastRow.getChildAt(0).performClick();
        Intent open = shadowOf(week).getNextStartedActivity();
        // When the week spans two months, the month opened is the Friday's, at day 1.
        int[] friday = persian(saturday.plusDays(6));
        assertEquals(MonthActivity.class.getName(), open.getComponent().getClassName());
        assertArrayEquals(new int[]{friday[0], friday[1], 1},
                new int[]{open.getIntExtra("year", 0), open.getIntExtra("month", 0), open.getIntExtra("day", 0)});

        // previous week on the right
        WeekBox first = boxes(page(pager, 501)).get(1);
        // Page 501 is the previous week; the second box found must hold that week's Saturday.
        assertArrayEquals(persian(saturday.minusDays(7)), new int[]{first.getDay().year, first.getDay().month, first.getDay().day});
        // A day box opens the day screen for its own day.
        first.performClick();
        open = shadowOf(week).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.getDay().day, open.getIntExtra("day", 0));
    }

    @Test
    public void yearViewPagesYearsSeasonsListTheirHolidaysMonthsOpen() {
        // Current Persian year, which page 500 must show.
        int year = persian(LocalDate.now())[0];
        YearActivity activity = Robolectric.buildActivity(YearActivity.class).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = page(pager, 500).getView();
        assertEquals(fa(year), ((TextView) page.findViewById(R.id.year_number)).getText().toString());

        // read right to left, top to bottom: months 1 to 12, each season image among its months
        List<View> shown = new ArrayList<>();
        // Rows m1 to m8 hold the month views.
        for (int id : new int[]{R.id.m1, R.id.m2, R.id.m3, R.id.m4, R.id.m5, R.id.m6, R.id.m7, R.id.m8}) {
            ViewGroup row = page.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) shown.add(row.getChildAt(i));
        }
        // The four season images join the month views so that their positions are sorted together.
        for (int id : new int[]{R.id.bahar, R.id.tabestan, R.id.paeez, R.id.zemestan}) shown.add(page.findViewById(id));
        // Sorting by screen y, then by x descending, gives the right-to-left, top-to-bottom
        // reading order.
        shown.sort(Comparator.comparingInt((View v) -> onScreen(v)[1]).thenComparingInt(v -> -onScreen(v)[0]));
        StringBuilder read = new StringBuilder();
        // Month views add their month number and season images their content description, so the
        // expected string puts each season among its months.
        for (View v : shown)
            read.append(v instanceof MonthView ? ((MonthView) v).getDate().getMonth() : v.getContentDescription()).append(' ');
        assertEquals("1 2 بهار 3 4 5 تابستان 6 7 8 پاییز 9 10 11 زمستان 12 ", read.toString());

        // A season's click opens a dialog whose events_txt lists its holidays. Spring's must hold
        // holidays of months 1 and 3 and not the month-11 one.
        page.findViewById(R.id.bahar).performClick();
        String spring = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.events_txt)).getText().toString();
        assertTrue(spring, spring.contains("جشن نوروز") && spring.contains("رحلت امام خمینی"));
        assertTrue(spring, !spring.contains("پیروزی انقلاب اسلامی"));
        // Winter must list the month-11 holiday and not the month-1 one.
        page.findViewById(R.id.zemestan).performClick();
        String winter = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.events_txt)).getText().toString();
        assertTrue(winter, winter.contains("پیروزی انقلاب اسلامی") && !winter.contains("جشن نوروز"));

        ((ViewGroup) page.findViewById(R.id.m6)).getChildAt(0).performClick();
        // The first child of row m6 must open month 9 of the shown year at day 1.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonthActivity.class.getName(), open.getComponent().getClassName());
        assertArrayEquals(new int[]{year, 9, 1},
                new int[]{open.getIntExtra("year", 0), open.getIntExtra("month", 0), open.getIntExtra("day", 0)});

        // Page 501 shows the previous year.
        assertEquals(fa(year - 1), ((TextView) page(pager, 501).getView().findViewById(R.id.year_number)).getText().toString());

        // the drawer's rows for the month view, the holiday list and search
        ListView menu = activity.findViewById(R.id.list_right_menu);
        // Drawer positions 1, 2 and 3 map to these activities in order; position 0 is not checked.
        Class<?>[] rows = {MonthActivity.class, EventsActivity.class, SearchActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The row view is passed as null; only the position is used here.
            menu.performItemClick(null, i + 1, 0);
            assertEquals(rows[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void holidayListRowOpensItsDay() {
        int year = persian(LocalDate.now())[0];
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        View page = page(pager, 500).getView();
        // Page 500 lists the current year's holidays under a title ending in the year.
        assertEquals("تعطیلی های سال " + fa(year), ((TextView) page.findViewById(R.id.eventtitle)).getText().toString());
        RecyclerView list = page.findViewById(R.id.event_list);
        // The first row whose date_time is visible is used; rows with it hidden are passed over.
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++)
            if (list.getChildAt(i).findViewById(R.id.date_time).getVisibility() == View.VISIBLE) row = list.getChildAt(i);
        assertNotNull(row);
        // Touches 10 px inside the row's left edge, half-way down, in the list's coordinates.
        touch(list, row.getLeft() + 10, row.getTop() + row.getHeight() / 2f, SystemClock.uptimeMillis());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        int month = open.getIntExtra("month", 0), day = open.getIntExtra("day", 0);
        // The opened day must lie in the current year, and the row's shown date must end with that
        // day, month name and year.
        assertEquals(year, open.getIntExtra("year", 0));
        String shown = ((TextView) row.findViewById(R.id.date_time)).getText().toString();
        assertTrue(shown, shown.endsWith(" " + fa(day) + " " + MONTHS[month - 1] + " " + fa(year)));

        // Page 501 lists the previous year's holidays.
        View previous = page(pager, 501).getView();
        assertEquals("تعطیلی های سال " + fa(year - 1), ((TextView) previous.findViewById(R.id.eventtitle)).getText().toString());
    }
}
