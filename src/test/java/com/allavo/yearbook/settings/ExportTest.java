package com.allavo.yearbook.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.ui.activities.ExportPdfExelActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

    static String persian(DateTime d) {
        PersianDate p = DateConverter.civilToPersian(new CivilDate(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth()));
        return AndroidUtilities.getDateStandardFormat(p.getYear() + "-" + p.getMonth() + "-" + p.getDayOfMonth(), "-");
    }

    static void note(int daysAgo, int type, String message) {
        NoteDto n = new NoteDto();
        n.setDate(persian(new DateTime().minusDays(daysAgo)));
        n.setTime("09:30");
        n.setMessage(message);
        n.setNoteTypeUser(type);
        n.setGUID(message);
        n.save();
    }

    @Before
    public void notes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        note(-1, 2, "tomorrow");
        note(0, 2, "today");
        note(6, 1, "task6");
        note(6, 2, "note6");
        note(10, 2, "note10");
        note(25, 1, "task25");
        note(40, 2, "note40");
        note(300, 2, "note300");
        note(400, 2, "note400");
    }

    /** Runs one export with the screen's own controls and returns the file it wrote. */
    static File export(ExportPdfExelActivity screen, int period, int type, int button, String suffix) {
        File dir = Environment.getExternalStorageDirectory();
        for (File f : dir.listFiles()) f.delete();
        ((Spinner) screen.findViewById(R.id.spinner_export_date)).setSelection(period);
        ((Spinner) screen.findViewById(R.id.spinner_note_type)).setSelection(type);
        AppHost.waitFor(() -> true);
        screen.findViewById(button).performClick();
        Activity picker = AppHost.next(screen);
        picker.findViewById(R.id.select_folder).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(screen).receiveResult(shadowOf(screen).peekNextStartedActivityForResult() == null
                ? picker.getIntent() : picker.getIntent(), Activity.RESULT_OK, result);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("موفقیت"));
        ShadowToast.reset();
        for (File f : dir.listFiles()) if (f.getName().endsWith(suffix)) return f;
        throw new AssertionError("no " + suffix);
    }

    static Set<String> xlsMessages(File f) throws Exception {
        Sheet sheet = Workbook.getWorkbook(f).getSheet(0);
        Set<String> out = new TreeSet<>();
        for (int r = 1; r < sheet.getRows(); r++) out.add(sheet.getCell(2, r).getContents());
        return out;
    }

    @Test
    public void excelOfWeekMonthYearHoldsThatPeriodsNotes() throws Exception {
        ExportPdfExelActivity screen = Robolectric.buildActivity(ExportPdfExelActivity.class).setup().get();
        assertEquals("[note6, task6, today]", xlsMessages(export(screen, 0, 0, R.id.export_excel, ".xls")).toString());
        assertEquals("[note10, note6, today]", xlsMessages(export(screen, 1, 1, R.id.export_excel, ".xls")).toString());
        assertEquals("[task25, task6]", xlsMessages(export(screen, 2, 2, R.id.export_excel, ".xls")).toString());
    }

    @Test
    public void pdfOfWeek() throws Exception {
        ExportPdfExelActivity screen = Robolectric.buildActivity(ExportPdfExelActivity.class).setup().get();
        File pdf = export(screen, 0, 0, R.id.export_pdf, ".pdf");
        System.out.println("PDF " + pdf + " " + pdf.length());
        java.nio.file.Files.copy(pdf.toPath(), new File("target/export-test.pdf").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
