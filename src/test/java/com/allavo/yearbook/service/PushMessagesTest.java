/*
 * Feeds simulated Firebase data messages to MyFirebaseMessagingService and checks what each
 * message type leaves behind. Texts leave stored NotificationModel rows, posted notifications and
 * the launcher badge broadcast; notes leave a saved NoteDto with armed reminder alarms; event and
 * holiday types leave SnappyDb keys or main-window text. Every test starts from setUp's signed-in
 * user and registered badge receiver, except where a test removes the user to act as a guest. The
 * private helpers read state back: badge from the broadcast log, unseen from the table, reminders
 * from the alarm shadow. openInbox keeps its controller in inbox so closeInbox can destroy the
 * activity.
 */
package com.allavo.yearbook.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.DrawerModel;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.NotificationModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;
import com.allavo.yearbook.database.SnappyDb;
import com.allavo.yearbook.notes.NoteEditTest;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.ui.activities.NotificationsActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;
import com.snappydb.DB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * Shared by the helpers and tests for system services and for the shadow's log of sent
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until openInbox runs; closeInbox checks this before tearing down.
     */
    private ActivityController<NotificationsActivity> inbox;

    /** The server, a signed-in user and a launcher that takes badge counts (the host's side). */
    @Before
    public void setUp() {
        AppHost.server();
        // Only userId is stored; guest tests remove this key, and refreshedTokenReachesTheServer
        // replaces it with a full signed-up user.
        Prefs.putString("user", "{\"userId\":\"7\"}");
        // A receiver component with an intent filter for the badge action is added to the shadow
        // package manager, so a query for receivers of that action resolves to it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName badges = new ComponentName("host.launcher", "host.launcher.Badges");
        pm.addReceiverIfNotPresent(badges);
        pm.addIntentFilterForReceiver(badges, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    /** The inbox is stopped after each test: its receiver would otherwise outlive the test. */
    @After
    public void closeInbox() {
        // Pause, stop and destroy follow the lifecycle order; tests that never open the inbox
        // leave the field null and skip this.
        if (inbox != null)
            inbox.pause().stop().destroy();
    }

    private NotificationsActivity openInbox(Intent intent) {
        // setup() runs create, start and resume, so the list is populated before the caller reads
        // it; the controller is kept for teardown.
        inbox = Robolectric.buildActivity(NotificationsActivity.class, intent).setup();
        return inbox.get();
    }

    private static void push(String type, String message) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("message", message);
        // Each call builds and creates a fresh service and hands it a RemoteMessage whose data
        // carries only type and message. The main looper is then idled so work the service posted
        // there has run before the caller asserts.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count the launcher was last given, -1 if none. */
    private int badge() {
        // Starts at -1 and is overwritten by every matching broadcast, so the last one sent wins:
        // counts 1, 2, 3 sent in turn give 3.
        int count = -1;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction()))
                count = i.getIntExtra("badge_count", -1);
        return count;
    }

    private static int unseen() {
        // Counts notification rows whose IS_SEE column equals 0, i.e. those not yet marked seen.
        return NotificationModel.find(NotificationModel.class, "IS_SEE = ?", "0").size();
    }

    private static MainActivity mainOn(int year, int month, int day) {
        // The day, month and year extras pick the date the main window opens on; the looper is
        // idled so the started activity's posted work finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("day", day);
        intent.putExtra("month", month);
        intent.putExtra("year", year);
        MainActivity activity = (MainActivity) AppHost.start(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String events(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.eventsTxt)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // A RecyclerView only creates view holders once measured and laid out. With no real
        // window, this explicit 480 by 800 pass is what lets findViewHolderForAdapterPosition
        // return a holder for the visible rows instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * ReminderJson is a JSON array stored as a string inside the note's JSON, hence the escaped
     * quotes. It holds one ONTIME reminder with Id 0, and the Date 1420-01-10 is the day mainOn
     * opens later.
     */
    private static final String NOTE = "{\"Message\":\"جلسه\",\"Date\":\"1420-01-10\",\"Time\":\"10:30\",\"GUID\":\"g-1\","
            + "\"ReminderJson\":\"[{\\\"Type\\\":\\\"ONTIME\\\",\\\"Title\\\":\\\"سر وقت\\\",\\\"Status\\\":1,\\\"Id\\\":0}]\"}";

    // Three texts and a note arrive; the notification opens the inbox, newest first; the badge counts them;
    // the note shows on its day with its reminder set
    @Test
    public void textsAndANoteArrive() {
        // Lets the shadow alarm manager report that exact alarms may be scheduled, so arming the
        // note's reminder is permitted.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Type 2 carries a text, type 1 a note.
        push("2", "پیام یک");
        push("2", "پیام دو");
        push("2", "پیام سه");
        push("1", NOTE);

        // The note push adds no row and no badge count: three texts give 3 in both.
        assertEquals(3, unseen());
        assertEquals(3, badge());
        // Only notifications on message_channel are counted, so any other notification the app
        // posts does not change the total of 3.
        List<Notification> shown = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
            if ("message_channel".equals(n.getChannelId()))
                shown.add(n);
        assertEquals(3, shown.size());
        // The content intent of one shown notification is unpacked from its PendingIntent and used
        // to start the inbox as a tap would.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        RecyclerView list = openInbox(open).findViewById(R.id.messages);
        assertEquals(4, list.getAdapter().getItemCount()); // today's header and the three messages
        // Position 0 is the day header, so position 1 holds the newest text and position 3 the
        // oldest.
        assertEquals("پیام سه", rowText(list, 1, R.id.messageB));
        assertEquals("پیام یک", rowText(list, 3, R.id.messageB));

        // The stored note is looked up by GUID to get the id its reminder alarm should carry.
        NoteDto note = NoteDto.find(NoteDto.class, "GUID = ?", "g-1").get(0);
        RecyclerView notes = mainOn(1420, 1, 10).findViewById(R.id.notes_list);
        assertEquals("جلسه", rowText(notes, 0, R.id.noteTxt));
        // Exactly one reminder alarm is armed, and its note_id extra is the note's id as a string.
        assertEquals(Collections.singletonList(note.getId() + ""), reminders());
    }

    /** The note ids of the armed reminder alarms. */
    private List<String> reminders() {
        List<String> reminders = new ArrayList<>();
        // Each scheduled alarm's PendingIntent is unpacked to its saved intent; only those with
        // action reminder are kept, so other alarms the app schedules are ignored.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent alarm = shadowOf(a.operation).getSavedIntent();
            if ("reminder".equals(alarm.getAction()))
                reminders.add(alarm.getStringExtra("note_id"));
        }
        return reminders;
    }

    // A pushed note keeps the ids of the alarms it armed: deleted in the editor, it leaves none
    @Test
    public void pushedNoteDeletedInTheEditorLeavesNoAlarm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        push("1", NOTE);
        assertEquals(1, reminders().size());
        // Opens the note at position 0 of the day's list in the editor and deletes it there, using
        // NoteEditTest's helpers.
        NoteEditTest.delete(NoteEditTest.open(mainOn(1420, 1, 10), 0));
        // Passes only when the alarm cancelled on delete matches the one armed on push.
        assertTrue(reminders().isEmpty());
    }

    /** A pushed note on 1420-01-10 10:30 with reminders of these kinds. */
    private static String note(String guid, String... kinds) {
        // Entries are joined with commas only after the first, so no kinds gives an empty array,
        // while ONTIME and 1H give two entries, each with Status 1 and Id 0. Unlike NOTE, no Title
        // is set.
        StringBuilder reminders = new StringBuilder();
        for (String kind : kinds)
            reminders.append(reminders.length() == 0 ? "" : ",").append("{\\\"Type\\\":\\\"").append(kind).append("\\\",\\\"Status\\\":1,\\\"Id\\\":0}");
        return "{\"Message\":\"جلسه\",\"Date\":\"1420-01-10\",\"Time\":\"10:30\",\"GUID\":\"" + guid + "\",\"ReminderJson\":\"[" + reminders + "]\"}";
    }

    // Each reminder of a pushed note keeps an alarm of its own: note 1's "on time" and "1 hour before"
    // and note 11's "1 hour before" are three alarms
    @Test
    public void pushedNotesRemindersEachKeepAnAlarm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        push("1", note("g-1", "ONTIME", "1H"));
        // The nine reminder-less notes g-2 to g-10 only advance the id sequence, so on an empty
        // table g-11 gets id 11, as the next assertion checks.
        for (int i = 2; i <= 10; i++)
            push("1", note("g-" + i));
        push("1", note("g-11", "1H"));
        assertEquals(11L, (long) NoteDto.find(NoteDto.class, "GUID = ?", "g-11").get(0).getId());
        List<String> armed = reminders();
        // Sorted because the shadow's alarm order is not under test; the expected list holds note
        // 1 twice for its two reminders and note 11 once.
        Collections.sort(armed);
        assertEquals(Arrays.asList("1", "1", "11"), armed);
    }

    // The drawer's row opens the inbox, which marks all seen and clears the badge; a message arriving
    // while it is open is listed
    @Test
    public void openingTheInboxMarksAllSeen() {
        push("2", "پیام یک");
        push("2", "پیام دو");
        assertEquals(2, badge());
        MainActivity main = mainOn(1405, 1, 1);
        ListView menu = main.findViewById(R.id.list_right_menu);
        // Clicks the drawer row whose title matches the inbox page title, passing the adapter's
        // row view for that position.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (main.getString(R.string.message_page_title).equals(((DrawerModel) menu.getAdapter().getItem(i)).getTitle()))
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        // The intent the drawer click started is used to build the inbox under openInbox.
        RecyclerView list = openInbox(shadowOf(main).getNextStartedActivity()).findViewById(R.id.messages);
        assertEquals(0, unseen());
        // badge reads the latest broadcast, so 0 here means a new broadcast with count 0 followed
        // the earlier 2.
        assertEquals(0, badge());

        push("2", "پیام سه");
        // The text pushed while the inbox is open appears at position 1, after the header, and is
        // already counted as seen.
        assertEquals("پیام سه", rowText(list, 1, R.id.messageB));
        assertEquals(0, unseen());
    }

    // A new token is stored and announced
    @Test
    public void newTokenIsStored() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", Prefs.getString("FToken", ""));
        assertEquals(1, Prefs.getInt("FireBaseReady", 0));
        assertFalse(Prefs.getString("UUID", "").isEmpty());
        boolean announced = false;
        for (Intent i : shadowOf(app).getBroadcastIntents())
            announced |= "com.allavo.SendCode".equals(i.getAction());
        assertTrue(announced);
    }

    // A refreshed token reaches the server's record of a signed-in user's device; a guest sends nothing
    @Test
    public void refreshedTokenReachesTheServer() throws Exception {
        // With no stored user the token is still handled, but SyncStatus stays at its default 0.
        Prefs.remove("user");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("guest-token");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Prefs.getInt("SyncStatus", 0));

        // The signed-up user's response is stored as the user JSON, so the next token counts as a
        // signed-in user's.
        VerifySmsResponse user = AppHost.signUp("09351230031");
        Prefs.putString("user", new Gson().toJson(user));
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("another-token");
        // Waits until SyncStatus turns 1 before asking the server, which looks the token up by the
        // user's UUID.
        AppHost.waitFor(() -> Prefs.getInt("SyncStatus", 0) == 1);
        assertEquals("another-token", AppHost.server().pushToken(user.UUID));
    }

    // An event push changes the main window's events for that day
    @Test
    public void eventPushChangesThatDaysEvents() {
        assertTrue(events(mainOn(1405, 1, 1)).contains("جشن نوروز"));
        // A type 4 push carries oldEvent and newEvent; the new title holds two parts joined by @.
        push("4", "{\"oldEvent\":{\"type\":\"1\",\"title\":\"\",\"day\":1,\"month\":1},"
                + "\"newEvent\":{\"type\":\"1\",\"title\":\"نوروز@دید و بازدید\",\"day\":1,\"month\":1}}");
        String shown = events(mainOn(1405, 1, 1));
        // The @ split shows as two lines, each prefixed with a dash.
        assertTrue(shown.contains("- نوروز\n- دید و بازدید"));
        assertFalse(shown.contains("جشن نوروز"));
    }

    // types 3-8 on the store: add, edit (delete then put) and delete of events and holidays, by type
    @Test
    public void eventAndHolidayPushesEditTheStore() throws Exception {
        DB db = SnappyDb.getInstance().getDB();
        // Keys are E, a region code, the day, then the month; type 1 maps to ir, 2 to us and 3 to
        // ar. So type 2, day 4, month 7 is stored as E-us-4-7, with the title as its value.
        push("3", "{\"type\":\"2\",\"title\":\"a\",\"day\":4,\"month\":7}");
        push("3", "{\"type\":\"3\",\"title\":\"b\",\"day\":5,\"month\":9}");
        // Type 9 maps to no region, so nothing is written under any of the three codes.
        push("3", "{\"type\":\"9\",\"title\":\"c\",\"day\":6,\"month\":9}");
        assertEquals("a", db.get("E-us-4-7"));
        assertEquals("b", db.get("E-ar-5-9"));
        assertFalse(db.exists("E-ir-6-9") || db.exists("E-us-6-9") || db.exists("E-ar-6-9"));
        // An edit removes the old event's key and writes the new one: E-us-4-7 goes and E-ir-8-2
        // holds d.
        push("4", "{\"oldEvent\":{\"type\":\"2\",\"day\":4,\"month\":7},\"newEvent\":{\"type\":\"1\",\"title\":\"d\",\"day\":8,\"month\":2}}");
        assertFalse(db.exists("E-us-4-7"));
        assertEquals("d", db.get("E-ir-8-2"));
        // A type 5 delete needs only type, day and month to find the key.
        push("5", "{\"type\":\"3\",\"day\":5,\"month\":9}");
        assertFalse(db.exists("E-ar-5-9"));

        // Holidays use the H prefix and take their value from the event field; here type 2 maps to
        // ar, not us as for events.
        push("6", "{\"type\":\"1\",\"event\":\"h\",\"day\":3,\"month\":3}");
        push("6", "{\"type\":\"2\",\"event\":\"i\",\"day\":2,\"month\":2}");
        assertEquals("h", db.get("H-ir-3-3"));
        assertEquals("i", db.get("H-ar-2-2"));
        // Old and new holiday share a key, so the edit leaves H-ir-3-3 holding j.
        push("7", "{\"oldHoliday\":{\"type\":\"1\",\"day\":3,\"month\":3},\"newHoliday\":{\"type\":\"1\",\"event\":\"j\",\"day\":3,\"month\":3}}");
        assertEquals("j", db.get("H-ir-3-3"));
        push("8", "{\"type\":\"2\",\"day\":2,\"month\":2}");
        assertFalse(db.exists("H-ar-2-2"));
    }

    // messages are dropped while no user is stored
    @Test
    public void guestPushIsIgnored() throws Exception {
        // Both a text and a holiday push are sent without a stored user.
        Prefs.remove("user");
        push("2", "پیام");
        push("6", "{\"type\":\"1\",\"event\":\"h\",\"day\":3,\"month\":3}");
        assertTrue(NotificationModel.listAll(NotificationModel.class).isEmpty());
        assertFalse(SnappyDb.getInstance().getDB().exists("H-ir-3-3"));
        // -1 means no badge broadcast was sent at all.
        assertEquals(-1, badge());
    }
}
