/*
 * Drives the note editor through Robolectric the way a user would. Notes are saved straight to the
 * store, the main window is opened on their day, and a row tap opens the editor. From there the
 * tests work views, dialogs and result intents to change, delete or locate a note. The static
 * helpers share the main looper and the `mainWindow` controller, so `day` must run before `open`
 * or `pause().resume()`. `idle` follows each step that posts work, so dialogs and started screens
 * exist before the next lookup.
 */
package com.allavo.yearbook.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.ui.activities.EditNoteActivity;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.ui.activities.MapActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

/** The note editor opened from the main window's day list, as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditTest {

    /**
     * Runs the tasks queued on the main looper now, so posted UI work such as dialogs and list
     * binding has happened before the next lookup or assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Note type 2 and sync status 1 are fixed, so each test starts from the same kind of stored
     * note; deletesANote relies on the status moving from 1 to 3.
     */
    static NoteDto note(String date, String time, String text) {
        NoteDto n = new NoteDto();
        n.setMessage(text);
        n.setDate(date);
        n.setTime(time);
        n.setNoteTypeUser(2);
        n.setSyncStatusCode(1);
        n.save();
        return n;
    }

    /**
     * Controller of the last main window built by `day`; a later `day` call replaces it, and tests
     * pause and resume it so the day list is read again after the editor closes.
     */
    static ActivityController<MainActivity> mainWindow;

    /**
     * The year, month and day extras pick the day the window opens on; `setup()` runs it through
     * create, start and resume, and the idle lets the day list bind.
     */
    static MainActivity day(int year, int month, int day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("year", year).putExtra("month", month).putExtra("day", day);
        mainWindow = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return mainWindow.get();
    }

    /** A finger tap on a list's row (a while after any earlier tap: no double tap). */
    static void tap(ViewGroup list, int row) {
        // Advancing the looper clock by 500 ms puts this tap well after any earlier one, so the
        // list cannot pair the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The list must be measured and laid out before it has child rows at positions; without
        // this, getChildAt could return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        View c = list.getChildAt(row);
        // The touch point is the row's centre in the list's coordinates; for example, a row with
        // top 0 and height 100 is hit at y = 50.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point form a tap, not a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The texts of the main window's day list (placeholder rows left out). */
    static String dayList(MainActivity main) {
        RecyclerView notes = main.findViewById(R.id.notes_list);
        // An exact 480 by 800 layout makes the visible rows exist as children, so they can be read
        // without a screen.
        notes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 480, 800);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < notes.getChildCount(); i++) {
            TextView t = notes.getChildAt(i).findViewById(R.id.noteTxt);
            // A text colour of 0 (fully transparent) marks a placeholder row, which is skipped.
            // Each kept text ends with ';', so one note "old" gives "old;" and an empty day gives
            // "".
            if (t.getCurrentTextColor() != 0) b.append(t.getText()).append(';');
        }
        return b.toString();
    }

    public static EditNoteActivity open(MainActivity main, int row) {
        // The tapped row starts the editor; AppHost.next hands back the activity that `main`
        // started, and the idle fills its views before it is returned.
        tap(main.findViewById(R.id.notes_list), row);
        EditNoteActivity edit = (EditNoteActivity) AppHost.next(main);
        idle();
        return edit;
    }

    /** Deletes the opened note as a user does: the delete button, then the confirmation. */
    public static void delete(EditNoteActivity edit) {
        edit.findViewById(R.id.delete_image_button).performClick();
        // The delete button opens a confirmation dialog, which is the latest dialog, and its
        // confirm button is what removes the note.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void pickItem(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle();
    }

    static int adapterCount(Activity a, int id) {
        // Counts the adapter's items rather than the laid-out rows, so it needs no measuring.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Before
    public void grant() {
        // Granted before each test so storage, camera and location checks pass;
        // deniedBeforeAsksAgainAfterTheReason denies the first three again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Lets the alarm shadow report that exact alarms may be scheduled, which the reminder
        // steps depend on.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    // Every field changed, saved, shown again on reopening and in the day lists; then the
    // reminder and the attachment are taken away again; an empty text is refused
    @Test
    public void editsASavedNote() throws IOException {
        // Stored on 1410-05-10 at 10:30, so it is row 0 of the day(1410, 5, 10) window.
        note("1410-05-10", "10:30", "hello");
        MainActivity main = day(1410, 5, 10);
        EditNoteActivity edit = open(main, 0);
        assertEquals("hello", text(edit, R.id.edit_note));

        ((EditText) edit.findViewById(R.id.edit_note)).setText("dentist");
        ((EditText) edit.findViewById(R.id.edit_text_description)).setText("bring the card");
        edit.findViewById(R.id.edit_text_date).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The date dialog's custom view holds number wheels: child 1 starts at the note's month,
        // 5, and is set to 6, and child 0 is set to 12. The note later reads back as "1410-06-12".
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(5, ((NumberPicker) wheels.getChildAt(1)).getValue());
        ((NumberPicker) wheels.getChildAt(1)).setValue(6);
        ((NumberPicker) wheels.getChildAt(0)).setValue(12);
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.edit_text_time).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker is set to 18:45 and confirmed, which is read back as "18:45" after
        // reopening.
        time.updateTime(18, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.image_color).performClick();
        // The colour picker is shown through the framework fragment manager, so its pending
        // transaction must run before its dialog can be found.
        edit.getFragmentManager().executePendingTransactions();
        // Row 1, cell 1 of the palette is clicked; the stored colour is checked against "#D50000"
        // after saving.
        ViewGroup palette = ShadowDialog.getLatestDialog().findViewById(R.id.color_picker);
        ((ViewGroup) palette.getChildAt(1)).getChildAt(1).performClick(); // the sixth colour: tomato
        ((Spinner) edit.findViewById(R.id.spinner_note_type)).setSelection(1);
        idle();
        // Checks the "done" status button, which is expected as the status group's checked id
        // after reopening.
        edit.findViewById(R.id.done).performClick();
        edit.findViewById(R.id.image_reminder_picker).performClick();
        idle();
        pickItem(2); // 30 minutes before
        // an attachment through the file chooser (the list's first entry)
        tap(edit.findViewById(R.id.recycle_file), 0);
        // Picking entry 1 of the source dialog starts an activity for a result; that request is
        // captured so a file can be answered to it.
        pickItem(1);
        ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.pdf");
        try (FileWriter w = new FileWriter(file)) {
            w.write("plan");
        }
        // Answers the captured request with RESULT_OK and the file's URI, as if the user had
        // picked plan.pdf.
        shadowOf(edit).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // a map point
        edit.findViewById(R.id.image_location_picker).performClick();
        idle();
        // The location button starts the map screen. After centring it and choosing, the map's own
        // result code and intent are fed back to the editor as its result.
        MapActivity map = (MapActivity) AppHost.next(edit);
        ((MapView) map.findViewById(R.id.map)).getController().setCenter(new GeoPoint(32.6539, 51.6660));
        map.findViewById(R.id.chooseLocation).performClick();
        shadowOf(edit).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        edit.findViewById(R.id.save_image_button).performClick();
        idle();
        // A save with a non-empty text finishes the editor.
        assertTrue(edit.isFinishing());

        mainWindow.pause().resume(); // back in the main window
        idle();
        // The old day, 1410-05-10, is now empty because the note moved to 1410-06-12.
        assertEquals("", dayList(main));
        main = day(1410, 6, 12);
        assertTrue(dayList(main).startsWith("dentist"));

        edit = open(main, 0);
        assertEquals("dentist", text(edit, R.id.edit_note));
        assertEquals("bring the card", text(edit, R.id.edit_text_description));
        assertEquals("1410-06-12", text(edit, R.id.edit_text_date));
        assertEquals("18:45", text(edit, R.id.edit_text_time));
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner_note_type)).getSelectedItemPosition());
        assertEquals(R.id.done, ((RadioGroup) edit.findViewById(R.id.note_status_segment)).getCheckedRadioButtonId());
        assertEquals(1, adapterCount(edit, R.id.recycle_reminder));
        // Two items: the entry tapped as row 0 to open the chooser, and the attached file, which
        // is row 1 below.
        assertEquals(2, adapterCount(edit, R.id.recycle_file));
        // Only one note exists in the store, so index 0 is the edited note.
        NoteDto saved = NoteDto.listAll(NoteDto.class).get(0);
        assertEquals("#D50000", saved.getColor());
        // Both coordinates must match the centre set on the map to within 1e-4 degrees.
        assertEquals(32.6539, saved.getLat(), 1e-4);
        assertEquals(51.6660, saved.getLng(), 1e-4);
        assertTrue(saved.getAttachmentsJson().contains("plan.pdf"));

        // the reminder and the attachment go again
        RecyclerView reminders = edit.findViewById(R.id.recycle_reminder);
        // Measures and lays out the reminder list so that its only row exists as child 0 and its
        // remove button can be clicked.
        reminders.measure(0, 0);
        reminders.layout(0, 0, 480, 100);
        reminders.getChildAt(0).findViewById(R.id.remove).performClick();
        tap(edit.findViewById(R.id.recycle_file), 1);
        pickItem(1); // remove the file
        // an empty text is refused and keeps the screen open
        ((EditText) edit.findViewById(R.id.edit_note)).setText("");
        // With an empty text, save only shows the please_enter_value toast; the editor stays open.
        edit.findViewById(R.id.save_image_button).performClick();
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.please_enter_value), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.edit_note)).setText("dentist");
        edit.findViewById(R.id.save_image_button).performClick();
        saved = NoteDto.listAll(NoteDto.class).get(0);
        // After both removals, the reminder and attachment fields are stored as empty strings.
        assertEquals("", saved.getReminderJson());
        assertEquals("", saved.getAttachmentsJson());
    }

    // Delete from the editor: gone from the day list, its reminder alarm cancelled, kept as a
    // deletion for the next sync
    @Test
    public void deletesANote() {
        NoteDto n = note("1410-05-10", "10:30", "old");
        // The reminder id is the note id with the digit 5 appended; for example, note id 7 gives
        // 75. The same id goes into the reminder JSON and into setAlarm, so the alarm cancelled on
        // delete is this one.
        int reminderId = Integer.parseInt(n.getId() + "5");
        n.setReminderJson("[{\"Type\":\"1D\",\"Title\":\"1 روز قبل\",\"Status\":1,\"Id\":" + reminderId + "}]");
        n.save();
        Context app = RuntimeEnvironment.getApplication();
        // Schedules a "1D" alarm for the note's "date@time" string, the same form the reminder
        // tests use.
        AndroidUtilities.setAlarm(app, reminderId, n.getId(), n.getDate() + "@" + n.getTime(), "1D");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The count is taken before the delete, so the later check is relative to any other alarms
        // already armed.
        int before = alarms.getScheduledAlarms().size();

        MainActivity main = day(1410, 5, 10);
        assertEquals("old;", dayList(main));
        EditNoteActivity edit = open(main, 0);
        delete(edit);
        assertTrue(edit.isFinishing());
        // Exactly one alarm disappears with the note.
        assertEquals(before - 1, alarms.getScheduledAlarms().size());
        mainWindow.pause().resume();
        idle();
        assertEquals("", dayList(main));
        // The deleted note stays in the store with sync status 3 instead of 1, so findById still
        // returns it.
        assertEquals(3, NoteDto.findById(NoteDto.class, n.getId()).getSyncStatusCode());
    }

    // Attachments' access denied before: after the reason is shown the system asks again, and once it is
    // granted the source chooser opens
    @Test
    public void deniedBeforeAsksAgainAfterTheReason() {
        String[] access = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(access);
        // Marking each denied permission as needing a rationale makes the app take the path that
        // explains the reason first.
        for (String p : access) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        note("1410-05-10", "10:30", "hello");
        EditNoteActivity edit = open(day(1410, 5, 10), 0);
        tap(edit.findViewById(R.id.recycle_file), 0);
        // Tapping the attachment row starts a separate activity, `dexter`, which makes the
        // permission request captured here.
        Activity dexter = AppHost.next(edit);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(app).grantPermissions(access);
        // The grant is applied to the application before the result arrives, with one GRANTED code
        // for each of the three requested permissions.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Once access is granted, the appcompat list dialog of sources is expected to be showing.
        assertTrue(chooser instanceof AlertDialog && chooser.isShowing());
    }

    // The map opens on the given point (or Tehran without one) and returns its centre
    @Test
    public void mapReturnsThePickedPoint() {
        // The Latitude and Longitude extras set the point the map first shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("Latitude", 36.2972).putExtra("Longitude", 59.6067);
        MapActivity map = (MapActivity) AppHost.start(intent);
        idle();
        // Choosing without moving the map returns the given point with RESULT_OK and finishes the
        // map screen.
        map.findViewById(R.id.chooseLocation).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals(36.2972, shadowOf(map).getResultIntent().getDoubleExtra("Latitude", 0), 1e-4);
        assertEquals(59.6067, shadowOf(map).getResultIntent().getDoubleExtra("Longitude", 0), 1e-4);

        // Without extras, the map is centred by hand, and the choose button returns that centre.
        map = (MapActivity) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        idle();
        ((MapView) map.findViewById(R.id.map)).getController().setCenter(new GeoPoint(35.7, 51.42));
        map.findViewById(R.id.chooseLocation).performClick();
        assertEquals(35.7, shadowOf(map).getResultIntent().getDoubleExtra("Latitude", 0), 1e-4);
        assertEquals(51.42, shadowOf(map).getResultIntent().getDoubleExtra("Longitude", 0), 1e-4);
    }
}
