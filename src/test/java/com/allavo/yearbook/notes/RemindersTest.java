/*
 * Checks reminder alarms and the daily date notification through Robolectric's alarm and
 * notification shadows. Notes are stored with Persian dates derived from real clock times.
 * AndroidUtilities.setAlarm is called with a request code, a note id, a "date@time" string and a
 * kind code, and the armed PendingIntents are then found by their saved intent's action. Firing an
 * alarm through the shadow and idling the main looper runs what its intent reaches, after which
 * started activities, posted notifications and re-armed alarms are inspected. setUp fetches the
 * shadows and allows exact alarms before each test.
 */
package com.allavo.yearbook.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.activities.Alarm;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Reminders and the daily date notification through the host's alarm manager. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    private Context app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    private List<ScheduledAlarm> armed(String action) {
        // Keeps only the armed alarms whose wrapped intent has this action: "reminder" for note
        // reminders and "alarm" for the daily date notification.
        List<ScheduledAlarm> found = new ArrayList<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms())
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) found.add(a);
        return found;
    }

    private long triggerOf(int requestCode) {
        // Matches on the PendingIntent's request code, which is the code passed to setAlarm; -1
        // means no such reminder is armed, which the cancel test relies on.
        for (ScheduledAlarm a : armed("reminder"))
            if (shadowOf(a.operation).getRequestCode() == requestCode) return a.getTriggerAtMs();
        return -1;
    }

    /** A note at the given wall-clock time, its date and time stored as the app stores them. */
    private static NoteDto noteAt(Calendar when, String text) {
        // Calendar.MONTH is 0-based, hence the +1. The Gregorian day is converted to Persian and
        // formatted by getDateStandardFormat with "-", as the app stores dates, and the time is
        // zero-padded, so 7:05 becomes "07:05".
        PersianDate p = DateConverter.civilToPersian(new CivilDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH)));
        NoteDto n = new NoteDto();
        n.setMessage(text);
        n.setDate(AndroidUtilities.getDateStandardFormat(p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth(), "-"));
        n.setTime(String.format("%02d:%02d", when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)));
        n.save();
        return n;
    }

    private static Calendar minutesAhead(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are cleared because a note stores only hours and minutes; the
        // expected trigger times then match exactly.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    // A reminder ten minutes before a note due in a quarter of an hour rings, opens the
    // reminder screen and posts a notification that leads to the note's day
    @Test
    public void aReminderOpensTheAlarmScreenAndItsNotification() {
        Calendar due = minutesAhead(15);
        NoteDto note = noteAt(due, "call the bank");
        AndroidUtilities.setAlarm(app, 42, note.getId(), note.getDate() + "@" + note.getTime(), "10M");
        ScheduledAlarm reminder = armed("reminder").get(0);
        // Due in 15 minutes with kind "10M", the reminder must trigger at due minus 600,000 ms,
        // five minutes from now.
        assertEquals(due.getTimeInMillis() - 10 * 60000, reminder.getTriggerAtMs());

        alarms.fireAlarm(reminder);
        // Firing delivers the reminder intent, and idling runs it, which is expected to start the
        // Alarm screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Alarm.class.getName(), started.getComponent().getClassName());
        // The note id travels as a string extra, hence the comparison with "" + id.
        assertEquals("" + note.getId(), started.getStringExtra("note_id"));

        AppHost.start(started);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
        // The Alarm screen shows a SweetAlertDialog whose content text is the note's message,
        // trimmed.
        assertEquals("call the bank", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString().trim());
        Notification posted = null;
        for (Notification n : shadowOf(notifications).getAllNotifications())
            if ("call the bank".equals(n.extras.getString(Notification.EXTRA_TEXT))) posted = n;
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        String[] day = note.getDate().split("-");
        // The notification's intent opens MainActivity on the note's day; the year, month and day
        // extras come from splitting the stored "y-m-d" date.
        assertEquals(Integer.parseInt(day[2]), opens.getIntExtra("day", 0));
        assertEquals(Integer.parseInt(day[1]), opens.getIntExtra("month", 0));
        assertEquals(Integer.parseInt(day[0]), opens.getIntExtra("year", 0));
    }

    // Each reminder kind rings that long before the note's date and time; a ring time already
    // past arms nothing
    @Test
    public void eachReminderKindRingsItsTimeBeforeTheNote() {
        // Three days ahead, so even the "1D" kind (1,440 minutes before) rings in the future.
        Calendar due = minutesAhead(3 * 24 * 60);
        NoteDto note = noteAt(due, "trip");
        String[] kinds = {"ONTIME", "10M", "30M", "1H", "1D"};
        // Parallel to `kinds`; for example, "1D" must trigger at due minus 1,440 × 60,000 =
        // 86,400,000 ms.
        int[] minutesBefore = {0, 10, 30, 60, 24 * 60};
        for (int i = 0; i < kinds.length; i++)
            AndroidUtilities.setAlarm(app, i + 1, note.getId(), note.getDate() + "@" + note.getTime(), kinds[i]);
        for (int i = 0; i < kinds.length; i++)
            assertEquals(kinds[i], due.getTimeInMillis() - minutesBefore[i] * 60000L, triggerOf(i + 1));

        NoteDto soon = noteAt(minutesAhead(5), "soon");
        // Due in 5 minutes with "10M", this ring time is already 5 minutes past, so nothing is
        // armed.
        AndroidUtilities.setAlarm(app, 6, soon.getId(), soon.getDate() + "@" + soon.getTime(), "10M");
        NoteDto past = noteAt(minutesAhead(-5), "past");
        // Due 5 minutes ago with "ONTIME" is past as well, so the reminder count stays at 5.
        AndroidUtilities.setAlarm(app, 7, past.getId(), past.getDate() + "@" + past.getTime(), "ONTIME");
        assertEquals(5, armed("reminder").size());
    }

    // Iran has kept +03:30 all year since 2022: a summer reminder rings at its wall-clock time
    @Test
    public void aSummerReminderInTehranRingsAtItsLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // Both the java.util and Joda default zones are switched, and both are restored in finally
        // so later tests keep the host's zone.
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tehran"));
        try {
            // "1H" before 07:05 on Persian 1420-4-10 must ring at 06:05 local time, which the
            // expected value builds at +03:30 on the converted Gregorian day.
            AndroidUtilities.setAlarm(app, 21, 1, "1420-4-10@07:05", "1H");
            CivilDate day = DateConverter.persianToCivil(new PersianDate(1420, 4, 10));
            assertEquals(OffsetDateTime.of(day.getYear(), day.getMonth(), day.getDayOfMonth(), 6, 5, 0, 0,
                    ZoneOffset.ofHoursMinutes(3, 30)).toInstant().toEpochMilli(), triggerOf(21));
        } finally {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        }
    }

    // Cancelling one reminder's alarm leaves the note's other reminders armed
    @Test
    public void cancellingOneReminderKeepsTheOthers() {
        NoteDto note = noteAt(minutesAhead(120), "meeting");
        AndroidUtilities.setAlarm(app, 11, note.getId(), note.getDate() + "@" + note.getTime(), "ONTIME");
        AndroidUtilities.setAlarm(app, 14, note.getId(), note.getDate() + "@" + note.getTime(), "1H");
        // Cancelling by request code 11 and the note id removes that alarm alone.
        AndroidUtilities.cancelAlarm(app, 11, note.getId());
        assertEquals(1, armed("reminder").size());
        assertEquals(-1, triggerOf(11));
        assertTrue(triggerOf(14) > 0);
    }

    // From the application's start the date notification shows today and an alarm just after
    // midnight is armed; when it rings the notification is posted again and the next one armed
    @Test
    public void theDateNotificationShowsTodayAndRenewsAtMidnight() {
        PersianDate today = DateConverter.civilToPersian(new CivilDate());
        // The expected text is the weekday name, a space, then today's Persian date written in
        // Persian digits; it is compared with notification 2020.
        String expected = AndroidUtilities.getDayName(AndroidUtilities.getDayOfWeek(today)) + " " + AndroidUtilities.dateToString(today, Consts.PERSIAN_DIGITS);
        assertEquals(expected, shadowOf(notifications).getNotification(2020).extras.getString(Notification.EXTRA_TEXT));
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        // The daily alarm is expected one second after the next midnight, compared within 1,000
        // ms.
        midnight.set(Calendar.SECOND, 1);
        midnight.set(Calendar.MILLISECOND, 0);
        List<ScheduledAlarm> daily = armed("alarm");
        assertEquals(1, daily.size());
        assertEquals(midnight.getTimeInMillis(), daily.get(0).getTriggerAtMs(), 1000);

        // Clearing the notifications first shows that the one read afterwards was posted again
        // when the alarm fired.
        notifications.cancelAll();
        alarms.fireAlarm(daily.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, shadowOf(notifications).getNotification(2020).extras.getString(Notification.EXTRA_TEXT));
        // After firing, exactly one daily alarm is armed again, the next one.
        assertEquals(1, armed("alarm").size());
    }
}
