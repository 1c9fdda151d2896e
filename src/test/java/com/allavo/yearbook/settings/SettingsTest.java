/*
 * Changes settings through SettingActivity's rows and dialogs under Robolectric and checks the
 * main window after returning to it. openSettings builds MainActivity, clicks the drawer's
 * settings row, takes the started SettingActivity and stops the main window. backToMain finishes
 * the settings screen and restarts and resumes that same main window, so each change must be
 * picked up on return. choose taps a row and a dialog item. The tests cover note sort order,
 * prayer-time method and location by city and by GPS, the date notification, note sync, and ending
 * GPS updates when the location screen is left.
 */
package com.allavo.yearbook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.DrawerModel;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.service.SyncNoteService;
import com.allavo.yearbook.ui.activities.MainActivity;
import com.allavo.yearbook.ui.activities.SettingActivity;
import com.allavo.yearbook.ui.activities.SettingChangeLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Choices made in the settings change what the main window shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reassigned by each openSettings call; backToMain restarts whichever main window is current.
     */
    private ActivityController<MainActivity> main;

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void note(String message, String time) {
        // Notes carry only date, time and message; the date is the no-argument CivilDate converted
        // to a PersianDate and zero padded.
        PersianDate p = DateConverter.civilToPersian(new CivilDate());
        NoteDto n = new NoteDto();
        n.setDate(String.format("%04d-%02d-%02d", p.getYear(), p.getMonth(), p.getDayOfMonth()));
        n.setTime(time);
        n.setMessage(message);
        n.save();
    }

    static String firstNote(Activity a) {
        RecyclerView notes = a.findViewById(R.id.notes_list);
        // Measured and laid out by hand, since with no window the list binds no view holders
        // otherwise.
        notes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 480, 800);
        return ((TextView) notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.noteTxt)).getText().toString();
    }

    /** The main window's drawer row opens the settings; the main window goes to the background. */
    SettingActivity openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.waitFor(() -> true);
        ListView menu = main.get().findViewById(R.id.list_right_menu);
        String title = main.get().getString(R.string.setting_page_title);
        // Every row is checked, and the one whose title equals the settings page title is clicked.
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (title.equals(((DrawerModel) menu.getAdapter().getItem(i)).getTitle()))
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
        SettingActivity settings = (SettingActivity) AppHost.next(main.get());
        // Pausing and stopping the main window puts it in the state that restart() in backToMain
        // expects.
        main.pause().stop();
        return settings;
    }

    MainActivity backToMain(Activity from) {
        // Finishing the settings screen, then restarting and resuming the main window, replays the
        // return path a user takes.
        from.finish();
        main.restart().resume();
        AppHost.waitFor(() -> true);
        return main.get();
    }

    static void choose(Activity settings, int row, int item) {
        settings.findViewById(row).performClick();
        // The list of the latest dialog, which the row click opened; the item is clicked without a
        // view.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, item, item);
        AppHost.waitFor(() -> true);
    }

    @Test
    public void sortOrderPrayerMethodAndDateNotification() {
        // The earlier time belongs to the note entered second, so time order and entry order
        // disagree.
        note("entered first", "11:00");
        note("entered second", "08:00");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        SettingActivity settings = openSettings();
        // Before any change, the note entered first is listed first.
        assertEquals("entered first", firstNote(main.get()));
        // Kept to compare after the prayer-time method changes.
        String maghrib = text(main.get(), R.id.azan_maghreb);

        choose(settings, R.id.sort, 1);
        choose(settings, R.id.oghat_type, 1);
        assertEquals("اتحادیه جهانی مسلمانان", text(settings, R.id.oghat_typeTXT));
        // Item 0 of the notification row posts notification 2020; item 1 cancels it.
        choose(settings, R.id.notification, 0);
        assertNotNull(shadowOf(nm).getNotification(2020));
        choose(settings, R.id.notification, 1);
        assertNull(shadowOf(nm).getNotification(2020));

        MainActivity back = backToMain(settings);
        // Sort item 1 puts the 08:00 note first.
        assertEquals("entered second", firstNote(back));
        assertNotEquals(maghrib, text(back, R.id.azan_maghreb));
    }

    @Test
    public void noteSyncOffKeepsTheSyncControlFromSyncing() {
        // The sync checks below run with a stored user holding only an id.
        com.pixplicity.easyprefs.library.Prefs.putString("user", "{\"id\":\"token\"}");
        SettingActivity settings = openSettings();
        choose(settings, R.id.syncNote, 1);
        assertEquals("خیر", text(settings, R.id.syncNoteTextView));
        MainActivity back = backToMain(settings);
        // With sync off, the sync button starts no service.
        back.findViewById(R.id.imageButtonSync).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // openSettings builds a new main window, and main.get() below refers to it.
        choose(openSettings(), R.id.syncNote, 0);
        main.get().findViewById(R.id.imageButtonSync).performClick();
        // With sync back on, the button starts SyncNoteService with its start action.
        assertEquals(SyncNoteService.ACTION_START_SYNC, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void chosenCityThenGpsFixMoveThePrayerTimes() {
        SettingActivity settings = openSettings();
        // The noon time under the default location, compared after each change.
        String zohr = text(main.get(), R.id.azan_zohr);
        settings.findViewById(R.id.location).performClick();
        SettingChangeLocationActivity screen = (SettingChangeLocationActivity) AppHost.next(settings);
        Spinner provinces = screen.findViewById(R.id.provinceSpinner);
        assertEquals("تهران", provinces.getSelectedItem().toString());
        // Province position 4 loads its cities; the wait holds until the city spinner shows the
        // expected city.
        provinces.setSelection(4);
        AppHost.waitFor(() -> ((Spinner) screen.findViewById(R.id.citiesSpinner)).getSelectedItem().toString().equals("مشهد"));
        screen.findViewById(R.id.saveBTN).performClick();
        // The location screen's own result code and intent are delivered to the settings screen,
        // as when it finishes.
        shadowOf(settings).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("مشهد", text(settings, R.id.locationTXT));
        MainActivity back = backToMain(settings);
        assertTrue(text(back, R.id.oghattitle).contains("مشهد"));
        // Mashhad lies 8 degrees east of Tehran: noon comes about half an hour earlier
        assertNotEquals(zohr, text(back, R.id.azan_zohr));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location permissions are granted and the GPS provider enabled, so the location screen
        // may request GPS updates.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        settings = openSettings();
        settings.findViewById(R.id.location).performClick();
        SettingChangeLocationActivity gps = (SettingChangeLocationActivity) AppHost.next(settings);
        ((Spinner) gps.findViewById(R.id.location_methods)).setSelection(1);
        // Location method position 1 is GPS. After the find button, a simulated fix at 29.59,
        // 52.58 is delivered, and the wait holds until the latitude field shows it.
        gps.findViewById(R.id.gps_findlocation).performClick();
        AppHost.waitFor(() -> true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.59);
        fix.setLongitude(52.58);
        shadowOf(lm).simulateLocation(fix);
        AppHost.waitFor(() -> text(gps, R.id.lat).contains("29.59"));
        gps.findViewById(R.id.saveBTN).performClick();
        back = backToMain(settings);
        // The title now names GPS as the source, and noon differs from the default location's.
        assertEquals("اوقات شرعی برحسب GPS", text(back, R.id.oghattitle));
        assertNotEquals(zohr, text(back, R.id.azan_zohr));
    }

    // Leaving the location screen while it still waits for a GPS fix ends its location updates
    @Test
    public void leavingTheLocationScreenEndsItsLocationUpdates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.location).performClick();
        // Built with its own controller rather than AppHost.next, so the test can drive it to
        // destroy.
        ActivityController<SettingChangeLocationActivity> gps =
                Robolectric.buildActivity(SettingChangeLocationActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ((Spinner) gps.get().findViewById(R.id.location_methods)).setSelection(1);
        gps.get().findViewById(R.id.gps_findlocation).performClick();
        AppHost.waitFor(() -> true);
        // The location screen itself is the registered listener while it waits for a fix.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(gps.get()));
        gps.get().onBackPressed();
        gps.pause().stop().destroy();
        // After the back press and destroy, the screen is no longer among the listeners.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(gps.get()));
    }
}
