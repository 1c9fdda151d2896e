/*
 * Runs note syncing end to end under Robolectric, through the real main window and
 * SyncNoteService, against the test host set up by AppHost. A Device holds one sign-in's user,
 * notes and last sync time. use() saves the outgoing device's table and sync time before loading
 * the incoming one's, so two sign-ins of one mobile can take turns on a single emulated phone.
 * Helpers add notes through the main window and tap sync, then run the started service until it
 * stops itself. Others read the list's visible rows and the scheduled alarms. Further tests cover
 * forwarding a note through a fake phone book, reading contacts off the main thread, a failed
 * contacts read and a sync with the server down.
 */
package com.allavo.yearbook.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.ReminderModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.notes.NoteEditTest;
import com.allavo.yearbook.service.SyncNoteService;
import com.allavo.yearbook.ui.activities.ChooseContactActivity;
import com.allavo.yearbook.ui.activities.EditNoteActivity;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import io.reactivex.plugins.RxJavaPlugins;

/** Note sync between two devices of one user, forwarding to a contact, a failed sync. */
@RunWith(RobolectricTestRunner.class)
public class NoteSyncTest {

    /**
     * Serializes the signed-in user into Prefs and reminder lists into each note's reminder JSON.
     */
    private final Gson gson = new Gson();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts at the current moment and is moved one day ahead in setUp; every main window opens on
     * this day and alarmAt builds its trigger times from it.
     */
    private final Calendar tomorrow = Calendar.getInstance();
    /**
     * The device whose notes and sync time are loaded into the database and Prefs right now; null
     * until the first use() call.
     */
    private Device current;

    /** What a device keeps: its sign-in (token, UUID), its notes table and its last sync time. */
    static class Device {
        /**
         * Stored as JSON under "user", and its Id doubles as the access token in use().
         */
        VerifySmsResponse user;
        /**
         * Null until the device has synced once; use() then removes the preference rather than
         * leaving the previous device's value.
         */
        String lastSync;
        /**
         * Filled from the notes table when another device takes over, and written back into the
         * table when this one returns.
         */
        List<NoteDto> notes = new ArrayList<>();
    }

    @Before
    public void setUp() {
        // Called before each test so the AppHost server is up; the server-down test calls it again
        // when it is done.
        AppHost.server();
        // Lets the shadow report that exact alarms may be scheduled, so reminder alarms show up in
        // ShadowAlarmManager.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
    }

    private static String newMobile() {
        // The suffix is 1000000 plus nextInt(9000000), so it always has seven digits; for example,
        // a draw of 234567 gives "09121234567", eleven digits in all.
        return "0912" + (1000000 + new Random().nextInt(9000000));
    }

    /** Registers (or signs in again) as VerifyMobileActivity does: each sign-in is a new device UUID. */
    private Device signIn(String mobile) throws Exception {
        Device device = new Device();
        // Two calls with the same mobile give two separate users, each with its own device UUID.
        device.user = AppHost.signUp(mobile);
        return device;
    }

    /** Puts the phone in the device's hands and opens the main window on tomorrow. */
    private MainActivity use(Device device) {
        // Saves the outgoing device first; deleteAll below wipes the shared table, and without
        // this step that device's notes and sync time would be lost.
        if (current != null) {
            current.lastSync = Prefs.getString("latestSyncDateTime", null);
            current.notes = NoteDto.listAll(NoteDto.class);
        }
        // The notes table is shared by all devices, so it is cleared and refilled with just the
        // incoming device's notes.
        NoteDto.deleteAll(NoteDto.class);
        for (NoteDto note : device.notes) note.save();
        Prefs.putString("user", gson.toJson(device.user));
        Prefs.putString("accessToken", device.user.Id);
        // Removing the key keeps a device that never synced from inheriting the previous device's
        // sync time.
        if (device.lastSync == null) Prefs.remove("latestSyncDateTime");
        else Prefs.putString("latestSyncDateTime", device.lastSync);
        current = device;
        // Calendar months are 0-based and CivilDate's are 1-based, hence the +1.
        PersianDate day = DateConverter.civilToPersian(new CivilDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("year", day.getYear()).putExtra("month", day.getMonth()).putExtra("day", day.getDayOfMonth());
        return (MainActivity) AppHost.start(intent);
    }

    private NoteDto add(MainActivity main, String text) {
        ((TextView) main.findViewById(R.id.message)).setText(text);
        main.findViewById(R.id.add_message).performClick();
        // Reads the note back by its text, so this returns null when the window refused to save
        // it.
        return note(text);
    }

    private static NoteDto note(String text) {
        // Returns only the first match; each test gives its notes distinct texts.
        List<NoteDto> notes = NoteDto.find(NoteDto.class, "MESSAGE = ?", text);
        return notes.isEmpty() ? null : notes.get(0);
    }

    /** Taps the sync control and runs the service it starts, as the system would, to its end. */
    private SyncNoteService sync(MainActivity main) {
        main.findViewById(R.id.imageButtonSync).performClick();
        // The tap must have started a service with the start-sync action; the assertion fails on
        // any other action.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncNoteService.ACTION_START_SYNC, started.getAction());
        // Creates the service with the intent the tap started and delivers it once, with flags 0
        // and start id 1, as the system would.
        ServiceController<SyncNoteService> service = Robolectric.buildService(SyncNoteService.class, started).create().startCommand(0, 1);
        // Blocks until the service calls stopSelf, so every note has been sent and received before
        // the caller inspects the table.
        AppHost.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        return service.get();
    }

    private static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A fixed 480 by 1600 measure and layout make the RecyclerView bind its rows; without a
        // layout pass it has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /** The notes the main window's list shows (the placeholder rows draw no text). */
    private static List<String> shown(MainActivity main) {
        RecyclerView list = list(main, R.id.notes_list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.noteTxt);
            // Placeholder rows draw their text with color 0, so only rows with a real color are
            // counted.
            if (row.getCurrentTextColor() != 0) texts.add(row.getText().toString());
        }
        return texts;
    }

    /** Whether a reminder alarm rings tomorrow at hh:mm. */
    private boolean alarmAt(String time) {
        // For example, "08:55" gives hour 8 and minute 55.
        String[] hm = time.split(":");
        // Works on a clone so the shared tomorrow field keeps its time of day.
        Calendar at = (Calendar) tomorrow.clone();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        at.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        // Seconds and milliseconds are zeroed because the match below compares trigger times for
        // exact equality.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (alarm.getTriggerAtMs() == at.getTimeInMillis()) return true;
        return false;
    }

    private static void touch(View list, View row, int action, long down) {
        // Touches 10 pixels inside the row's top-left corner; callers pass the same down time for
        // ACTION_DOWN and ACTION_UP so the two events form one gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, row.getLeft() + 10, row.getTop() + 10, 0);
        list.dispatchTouchEvent(event);
    }

    // What one device adds, edits and deletes, the other one shows after a sync, reminders armed again
    @Test
    public void twoDevicesSeeEachOthersNotes() throws Exception {
        String mobile = newMobile();
        // One mobile signed in twice, so a and b are two devices of the same user.
        Device a = signIn(mobile), b = signIn(mobile);

        MainActivity main = use(a);
        NoteDto bread = add(main, "buy bread");
        // the editor's reminder "at the start"
        bread.setReminderJson(gson.toJson(Collections.singletonList(new ReminderModel("ONTIME", "در زمان شروع", 1, 11))));
        bread.save();
        sync(main);
        // Right after it is added a note is pending (status 1, as MainActivityTest shows); a
        // finished sync sets it to 0.
        assertEquals(0, note("buy bread").getSyncStatus());

        main = use(b);
        // b's table starts empty, because use() loaded only b's own notes.
        assertTrue(shown(main).isEmpty());
        sync(main);
        assertEquals(Collections.singletonList("buy bread"), shown(main));
        // The alarm is checked at bread's own time, tomorrow.
        assertTrue(alarmAt(bread.getTime()));
        // edited on this device as the editor saves it: text, time, reminder 10 minutes before
        NoteDto edited = note("buy bread");
        edited.setMessage("buy bread and milk");
        edited.setTime("09:05");
        edited.setReminderJson(gson.toJson(Collections.singletonList(new ReminderModel("10M", "10 دقیقه قبل", 1, 12))));
        edited.setSyncStatus(1);
        edited.setSyncStatusCode(2);
        edited.save();
        // Goes in as a new pending note, next to the pending edit, and both are sent in one sync.
        add(main, "call home");
        sync(main);

        main = use(a);
        sync(main);
        assertTrue(shown(main).containsAll(List.of("buy bread and milk", "call home")));
        // 10 minutes before the edited time 09:05 is 08:55.
        assertTrue(alarmAt("08:55"));
        assertEquals("09:05", note("buy bread and milk").getTime());
        // deleted here as the editor deletes: kept, pending with code 3
        NoteDto call = note("call home");
        call.setSyncStatus(1);
        call.setSyncStatusCode(3);
        call.save();
        // Sends the pending deletion; the note is then gone from b's list after b's next sync.
        sync(main);

        main = use(b);
        sync(main);
        // After b syncs, only the edited note is listed and "call home" is gone.
        assertEquals(Collections.singletonList("buy bread and milk"), shown(main));
    }

    // Two synced notes with the same reminder kind both ring at their own times; deleting one in the
    // editor cancels its alarm only
    @Test
    public void syncedRemindersKeepTheirOwnAlarms() throws Exception {
        String mobile = newMobile();
        Device a = signIn(mobile), b = signIn(mobile);
        MainActivity main = use(a);
        for (String[] n : new String[][]{{"pick up passport", "10:30"}, {"anniversary dinner", "19:00"}}) {
            NoteDto note = add(main, n[0]);
            note.setTime(n[1]);
            // The reminder number is the note id with "1" appended; for example, note id 7 gives
            // 71, so the two notes get different numbers.
            note.setReminderJson(gson.toJson(Collections.singletonList(new ReminderModel("ONTIME", "در زمان شروع", 1, Integer.parseInt(note.getId() + "1")))));
            note.save();
        }
        sync(main);

        main = use(b);
        sync(main);
        // Each note rings at its own time after the sync, even though both use the same reminder
        // kind.
        assertTrue(alarmAt("10:30"));
        assertTrue(alarmAt("19:00"));
        // Finds the row by its text's index in the shown list, then opens and deletes it with
        // NoteEditTest's helpers.
        NoteEditTest.delete(NoteEditTest.open(main, shown(main).indexOf("pick up passport")));
        assertFalse(alarmAt("10:30"));
        assertTrue(alarmAt("19:00"));
    }

    /**
     * The phone book: Robolectric's ContentProvider for ContactsContract, rows {name, number}. As on
     * a device, reading it needs the contacts permission.
     */
    public static class Contacts extends ContentProvider {
        /**
         * Set by each test before the provider is registered; each row is {name, number}, and the
         * number may be null.
         */
        static String[][] rows = {};
        /**
         * Written on whichever thread runs query and read by the test thread, hence volatile.
         */
        static volatile Thread readOn;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Recorded before the permission check, so a denied read still shows which thread
            // attempted it.
            readOn = Thread.currentThread();
            // A test that does not grant READ_CONTACTS gets this SecurityException from the read.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("Permission Denial: reading contacts requires android.permission.READ_CONTACTS");
            MatrixCursor cursor = new MatrixCursor(projection);
            // Queries under the phone URI get {id, number} rows and skip contacts whose number is
            // null; any other URI gets {id, name, 1}. In both cases ids start at 1. MatrixCursor
            // rejects a row whose length differs from the projection, so callers must ask for two
            // or three columns to match.
            boolean phones = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString());
            for (int i = 0; i < rows.length; i++) {
                if (phones && rows[i][1] != null) cursor.addRow(new Object[]{i + 1, rows[i][1]});
                if (!phones) cursor.addRow(new Object[]{i + 1, rows[i][0], 1});
            }
            return cursor;
        }

        /**
         * Returns true so the provider counts as ready; the other operations do nothing because
         * only query is used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // A long press on a synced note lists only the contacts who use the app; a tap forwards it
    @Test
    public void forwardsANoteToARegisteredContact() throws Exception {
        String senderMobile = newMobile(), friendMobile = newMobile();
        Device sender = signIn(senderMobile), friend = signIn(friendMobile);
        // Reza's number gets a space after its first four digits, for example "0912 1234567", yet
        // Reza is still expected to be found. Ali's number belongs to no registered user, and No
        // Number has no phone row at all.
        Contacts.rows = new String[][]{{"Reza", friendMobile.substring(0, 4) + " " + friendMobile.substring(4)},
                {"Ali", "09990000000"}, {"No Number", null}};
        // Registers the fake provider under the ContactsContract authority, so the app's contact
        // queries reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        MainActivity main = use(sender);
        add(main, "meeting at five");
        sync(main);
        RecyclerView notes = list(main, R.id.notes_list);
        // The down event, one second of looper time and then the up event, all with the same down
        // time, make a long press, which opens the contact chooser.
        long down = SystemClock.uptimeMillis();
        touch(notes, notes.getChildAt(0), MotionEvent.ACTION_DOWN, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(notes, notes.getChildAt(0), MotionEvent.ACTION_UP, down);
        ChooseContactActivity choose = (ChooseContactActivity) AppHost.next(main);
        // Exactly one row is expected, since Reza is the only contact whose number is registered.
        AppHost.waitFor(() -> list(choose, R.id.recyclerViewContacts).getChildCount() == 1);
        RecyclerView contacts = list(choose, R.id.recyclerViewContacts);
        assertEquals("Reza", ((TextView) contacts.getChildAt(0).findViewById(R.id.textViewName)).getText().toString());
        // The not-found message stays hidden when at least one contact is listed.
        assertEquals(View.GONE, choose.findViewById(R.id.textViewNotFound).getVisibility());

        // A down and up with no delay make a plain tap, which forwards the note to that contact.
        down = SystemClock.uptimeMillis();
        touch(contacts, contacts.getChildAt(0), MotionEvent.ACTION_DOWN, down);
        touch(contacts, contacts.getChildAt(0), MotionEvent.ACTION_UP, down);
        // The chooser finishes itself once the forward is done; the toast checked next confirms
        // the send.
        AppHost.waitFor(choose::isFinishing);
        assertEquals("یادداشت شما با موفقیت ارسال شد.", ShadowToast.getTextOfLatestToast());

        main = use(friend);
        sync(main);
        assertEquals(Collections.singletonList("meeting at five"), shown(main));
        NoteDto received = note("meeting at five");
        // The received copy carries the forward flag 1 and the sender's mobile.
        assertEquals(1, received.getIsForward());
        assertEquals(senderMobile, received.getSenderMobile());
        // opened from the list it is read-only: no save, no delete
        notes = list(main, R.id.notes_list);
        down = SystemClock.uptimeMillis();
        touch(notes, notes.getChildAt(0), MotionEvent.ACTION_DOWN, down);
        touch(notes, notes.getChildAt(0), MotionEvent.ACTION_UP, down);
        EditNoteActivity editor = (EditNoteActivity) AppHost.next(main);
        assertEquals(View.GONE, editor.findViewById(R.id.save_image_button).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.delete_image_button).getVisibility());
    }

    /** The forward screen as a signed-in user opens it (or the system brings it back), reading the phone book. */
    private ChooseContactActivity chooseContact() throws Exception {
        // Stores a freshly registered user under "user", so the screen opens as a signed-in user.
        Prefs.putString("user", gson.toJson(signIn(newMobile()).user));
        // Cleared so that a thread recorded by an earlier test cannot satisfy this one's check.
        Contacts.readOn = null;
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return Robolectric.buildActivity(ChooseContactActivity.class,
                new Intent(app, ChooseContactActivity.class).putExtra("syncUniqId", "a-note")).setup().get();
    }

    // The phone book is read off the main thread, so a long one does not freeze the screen
    @Test
    public void contactsAreReadOffTheMainThread() throws Exception {
        Contacts.rows = new String[][]{{"Ali", "09990000000"}};
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ChooseContactActivity choose = chooseContact();
        // Waits for the syncContacts preference to be set before inspecting the provider and the
        // screen.
        AppHost.waitFor(() -> Prefs.getBoolean("syncContacts", false));
        // The provider recorded the thread that read it; it must not be the main looper's thread.
        assertNotEquals(Looper.getMainLooper().getThread(), Contacts.readOn);
        // Ali's number belongs to no registered user, so the not-found message is shown.
        assertEquals(View.VISIBLE, choose.findViewById(R.id.textViewNotFound).getVisibility());
    }

    // The screen brought back after the contacts permission was taken away: the failed read
    // ends in the sync (nobody found), with no error left for RxJava to throw
    @Test
    public void failedContactsReadStillSyncs() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        // Collects errors routed to RxJava's global handler instead of letting them be thrown, so
        // the assertion below can check that none arrived.
        RxJavaPlugins.setErrorHandler(thrown::add);
        try {
            // No READ_CONTACTS grant is made here, so the provider throws SecurityException on the
            // read.
            ChooseContactActivity choose = chooseContact();
            AppHost.waitFor(() -> Prefs.getBoolean("syncContacts", false));
            assertEquals(Collections.emptyList(), thrown);
            assertEquals(View.VISIBLE, choose.findViewById(R.id.textViewNotFound).getVisibility());
        } finally {
            // Null restores RxJava's default handling, so later tests don't collect into this
            // list.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    // With the server down a sync ends in the failure notification and the note stays pending
    @Test
    public void failedSyncIsReported() throws Exception {
        MainActivity main = use(signIn(newMobile()));
        add(main, "offline note");
        // Stopped after the note is added, so only the sync request meets the dead server.
        AppHost.stopServer();
        try {
            sync(main);
        } finally {
            // Restarted in finally, so the server call is made again even if sync() throws.
            AppHost.server();
        }
        List<String> titles = new ArrayList<>();
        // Collects every posted notification's title, so the checks below test for presence and
        // absence by title alone.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(titles.contains("خطا در همگام سازی"));
        assertFalse(titles.contains("انجام شد"));
        // The failed sync leaves the note pending, with status 1.
        assertEquals(1, note("offline note").getSyncStatus());
    }
}
