/*
 * Seeds notes at fixed day offsets from today and drives ExportPdfExelActivity through its
 * spinners, buttons, date dialogs and folder picker under Robolectric, then reads the written
 * Excel or PDF back. export clears the storage root, makes the selections and clicks the button.
 * It then feeds the picker's result to the screen, waits for the success toast and returns the
 * file with the given suffix. xls turns the sheet into a sorted set of messages, and pickDate sets
 * a custom range through the date dialog's three wheels. The last two tests cover a custom range
 * with no dates and a storage permission denied before.
 */
package com.allavo.yearbook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.activities.ExportPdfExelActivity;
import com.allavo.yearbook.ui.activities.FileSelectActivity;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import jxl.Sheet;
import jxl.Workbook;

/** The export screen's reports hold exactly the chosen period's notes of the chosen type. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    /**
     * A negative count gives a future date: daysAgo(-1) is tomorrow.
     */
    static PersianDate daysAgo(int days) {
        DateTime d = new DateTime().minusDays(days);
        return DateConverter.civilToPersian(new CivilDate(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth()));
    }

    static void note(int daysAgo, int type, String message) {
        PersianDate p = daysAgo(daysAgo);
        NoteDto n = new NoteDto();
        // Dates are zero padded as year-month-day.
        n.setDate(String.format("%04d-%02d-%02d", p.getYear(), p.getMonth(), p.getDayOfMonth()));
        n.setTime("09:30");
        n.setMessage(message);
        n.setNoteTypeUser(type);
        // The message doubles as GUID, so each seeded note is distinct.
        n.setGUID(message);
        n.save();
    }

    @Before
    public void notes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // type 1 is a task, 2 a note
        note(-1, 2, "tomorrow");
        // Offsets put notes just inside and just outside the ranges the tests use, e.g. 40 and 41
        // days back around the custom range's start.
        note(0, 2, "today");
        note(6, 1, "task6");
        note(6, 2, "note6");
        note(10, 2, "note10");
        note(25, 1, "task25");
        note(40, 2, "note40");
        note(41, 2, "note41");
        note(300, 2, "note300");
        note(400, 2, "note400");
    }

    /** One export through the screen's controls and the folder picker; returns the written file. */
    static File export(ExportPdfExelActivity screen, int period, int type, int button, String suffix) {
        File dir = Environment.getExternalStorageDirectory();
        // The storage root is emptied first so the suffix search below can only find this export's
        // file.
        for (File f : dir.listFiles()) f.delete();
        ((Spinner) screen.findViewById(R.id.spinner_export_date)).setSelection(period);
        ((Spinner) screen.findViewById(R.id.spinner_note_type)).setSelection(type);
        AppHost.waitFor(() -> true);
        screen.findViewById(button).performClick();
        // The click opens the folder picker; confirming its folder and passing its result back to
        // the screen starts the write.
        Activity picker = AppHost.next(screen);
        picker.findViewById(R.id.select_folder).performClick();
        shadowOf(screen).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Waits for the success toast, then resets it so the next export waits for its own.
        AppHost.waitFor(() -> "گزارش شما با موفقیت ذخیره شد!".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // Returns the first file with the suffix, or fails when the export wrote none.
        for (File f : dir.listFiles()) if (f.getName().endsWith(suffix)) return f;
        throw new AssertionError("no " + suffix);
    }

    static Set<String> xls(File f) throws Exception {
        Sheet sheet = Workbook.getWorkbook(f).getSheet(0);
        Set<String> messages = new TreeSet<>();
        // Row 0 is the header and column 2 the message; a TreeSet sorts them so the comparison
        // ignores row order.
        for (int r = 1; r < sheet.getRows(); r++) messages.add(sheet.getCell(2, r).getContents());
        return messages;
    }

    static void pickDate(ExportPdfExelActivity screen, int field, PersianDate p) {
        screen.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view holds three NumberPickers: child 2 is the year, child 1 the month and
        // child 0 the day.
        ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) wheels.getChildAt(2)).setValue(p.getYear());
        ((NumberPicker) wheels.getChildAt(1)).setValue(p.getMonth());
        ((NumberPicker) wheels.getChildAt(0)).setValue(p.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> true);
    }

    @Test
    public void excelOfLastWeekMonthYear() throws Exception {
        ExportPdfExelActivity screen = Robolectric.buildActivity(ExportPdfExelActivity.class).setup().get();
        // Period 0 with type 0 keeps both types from today back to 6 days, leaving out tomorrow
        // and note10.
        assertEquals("[note6, task6, today]", xls(export(screen, 0, 0, R.id.export_excel, ".xls")).toString());
        // Type position 1 drops task6 and keeps notes up to 10 days back, but not note40.
        assertEquals("[note10, note6, today]", xls(export(screen, 1, 1, R.id.export_excel, ".xls")).toString());
        // Type position 2 keeps only tasks: task25 and task6.
        assertEquals("[task25, task6]", xls(export(screen, 2, 2, R.id.export_excel, ".xls")).toString());
    }

    @Test
    public void pdfOfPickedRange() throws Exception {
        ExportPdfExelActivity screen = Robolectric.buildActivity(ExportPdfExelActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner_export_date)).setSelection(3);
        AppHost.waitFor(() -> true);
        // The custom range runs from 40 days ago to 6 days ago with both ends included: note40 and
        // note6 are in, note41 is out.
        pickDate(screen, R.id.edit_text_from_date, daysAgo(40));
        pickDate(screen, R.id.image_to_date_picker, daysAgo(6));
        // Re-selecting position 3 leaves the picked dates in place.
        File pdf = export(screen, 3, 1, R.id.export_pdf, ".pdf");
        String text = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        for (String in : new String[]{"note40", "note10", "note6"}) assertTrue(in, text.contains(in));
        for (String out : new String[]{"note41", "task6", "task25", "today"}) assertFalse(out, text.contains(out));
    }

    // A custom range is exported only once its dates are picked: an earlier week's export lends it none
    @Test
    public void customRangeWithoutPickedDatesIsRefused() throws Exception {
        ExportPdfExelActivity screen = Robolectric.buildActivity(ExportPdfExelActivity.class).setup().get();
        // A completed week export comes first, so the check below shows its dates are not reused.
        export(screen, 0, 0, R.id.export_excel, ".xls");
        ((Spinner) screen.findViewById(R.id.spinner_export_date)).setSelection(3);
        AppHost.waitFor(() -> true);
        screen.findViewById(R.id.export_pdf).performClick();
        AppHost.waitFor(() -> true);
        assertEquals("لطفا تاریخ ها را انتخاب نمایید!", ShadowToast.getTextOfLatestToast());
        // No picker is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    // Storage access denied before: after the reason is shown the system asks again, and once it is
    // granted the folder picker opens
    @Test
    public void deniedBeforeAsksAgainAfterTheReason() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(storage);
        // Both permissions are denied, and the package manager reports that a rationale should be
        // shown for each.
        for (String p : storage) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        ExportPdfExelActivity screen = Robolectric.buildActivity(ExportPdfExelActivity.class).setup().get();
        screen.findViewById(R.id.export_excel).performClick();
        // The export click starts an activity that requests the permissions; its last request
        // supplies the code and names to answer.
        Activity dexter = AppHost.next(screen);
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(app).grantPermissions(storage);
        // Permissions are granted first, then the request is answered with both granted, as the
        // system would after the user agrees.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The screen's next started activity is the folder picker.
        assertEquals(FileSelectActivity.class, AppHost.next(screen).getClass());
    }
}
