/*
 * Runs the settings screen's backup and restore through its dialog and the file picker under
 * Robolectric, and checks AppEncryption directly. note saves a NoteDto two days ahead. pick taps
 * the backup row and a dialog item and returns the picker it opened. finishPick hands the picker's
 * result back to the settings screen and waits for the expected toast, and restore combines these
 * after choosing a file by name. Storage permissions are granted and the settings screen is built
 * before each test.
 */
package com.allavo.yearbook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allavo.yearbook.AppEncryption;
import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.activities.SettingActivity;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.security.GeneralSecurityException;
import java.util.List;

/** Notes backed up to an encrypted file in a folder come back on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private SettingActivity settings;
    /**
     * Used to count scheduled alarms before and after a restore.
     */
    private final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);

    @Before
    public void open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    static void note(String guid, int checked, String reminders) {
        // Dated two days after today and converted to a PersianDate, so the 10:00 reminders lie in
        // the future; the date is written without zero padding.
        DateTime d = new DateTime().plusDays(2);
        PersianDate p = DateConverter.civilToPersian(new CivilDate(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth()));
        NoteDto n = new NoteDto();
        n.setDate(p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth());
        n.setTime("10:00");
        n.setMessage("یادداشت " + guid);
        n.setGUID(guid);
        n.setChecked(checked);
        n.setReminderJson(reminders);
        n.save();
    }

    /** Taps the backup row, then the dialog item (0 back up, 1 restore); returns the file picker it opens. */
    Activity pick(int item) {
        settings.findViewById(R.id.backup).performClick();
        // Waits until the backup row's dialog is showing.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, item);
        return AppHost.next(settings);
    }

    void finishPick(Activity picker, String toast) {
        // Delivers the picker's own intent, RESULT_OK and its result intent to the settings
        // screen, as if the picker had finished.
        shadowOf(settings).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        AppHost.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait cannot match this toast.
        ShadowToast.reset();
    }

    void restore(String name, String toast) {
        Activity picker = pick(1);
        // Clicks every listed File whose name matches; with no match nothing is clicked.
        ListView files = picker.findViewById(android.R.id.list);
        for (int i = 0; i < files.getAdapter().getCount(); i++)
            if (((File) files.getAdapter().getItem(i)).getName().equals(name))
                files.performItemClick(null, i, i);
        finishPick(picker, toast);
    }

    @Test
    public void backupRestoresOnFreshInstallOnce() {
        // Note a is open with two reminders, Ids 11 and 12; b is done with one; c has none.
        note("a", 0, "[{\"Type\":\"ONTIME\",\"Title\":\"سر وقت\",\"Status\":1,\"Id\":11},{\"Type\":\"1H\",\"Title\":\"یک ساعت قبل\",\"Status\":1,\"Id\":12}]");
        note("b", 1, "[{\"Type\":\"ONTIME\",\"Title\":\"سر وقت\",\"Status\":1,\"Id\":21}]");
        note("c", 0, null);

        Activity picker = pick(0);
        ((TextView) picker.findViewById(R.id.save_file_name)).setText("notes");
        // The name is given without extension; the file written is notes.gharar in the external
        // storage root.
        picker.findViewById(R.id.save_file).performClick();
        finishPick(picker, "تهیه نسخه پشتیبان با موفقیت انجام شد!");
        assertTrue(new File(Environment.getExternalStorageDirectory(), "notes.gharar").isFile());

        // a fresh install: no notes, only the daily date alarm
        NoteDto.deleteAll(NoteDto.class);
        // The alarm count before restoring is the baseline the later check adds to.
        int armed = shadowOf(alarms).getScheduledAlarms().size();

        restore("notes.gharar", "بازیابی یادداشت ها با موفقیت انجام شد!");
        // Ordered by GUID, so index 0 is a and index 1 is b.
        List<NoteDto> notes = NoteDto.find(NoteDto.class, null, null, null, "GUID", null);
        assertEquals(3, notes.size());
        assertEquals("یادداشت a", notes.get(0).getMessage());
        assertEquals(1, notes.get(1).getChecked());
        // The reminders' Ids survive the round trip.
        assertTrue(notes.get(0).getReminderJson().contains("\"Id\":12"));
        // the two reminders of the open note are armed; the done note's is not
        assertEquals(armed + 2, shadowOf(alarms).getScheduledAlarms().size());

        // Restoring the same file again leaves 3 notes, not 6.
        restore("notes.gharar", "بازیابی یادداشت ها با موفقیت انجام شد!");
        assertEquals(3, NoteDto.count(NoteDto.class));
    }

    @Test
    public void wrongFileIsRefused() throws Exception {
        try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "list.txt"))) {
            w.write("milk, bread");
        }
        // A plain text file is refused with the error toast and adds no notes.
        restore("list.txt", "خطا لطفا دوباره تلاش نمایید!");
        assertEquals(0, NoteDto.count(NoteDto.class));
    }

    @Test
    public void encryptionRoundTrip() throws Exception {
        AppEncryption encryption = AppEncryption.getEncryption();
        String json = "{\"Message\":\"خرید نان\"}";
        assertEquals(json, encryption.decrypt(encryption.encrypt(json)));
        // Decrypting text that was never encrypted throws GeneralSecurityException.
        assertThrows(GeneralSecurityException.class, () -> encryption.decrypt("bWlsaywgYnJlYWQ="));
    }
}
