package com.allavo.yearbook.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.R;
import com.allavo.yearbook.praytimes.Coordinate;
import com.allavo.yearbook.ui.activities.SettingChangeLocationActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void chosenCityThenGpsFixBecomeThePrayerTimesPlace() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SettingChangeLocationActivity screen = Robolectric.buildActivity(SettingChangeLocationActivity.class).setup().get();
        Spinner provinces = screen.findViewById(R.id.provinceSpinner);
        assertEquals("تهران", provinces.getSelectedItem().toString());
        AppHost.waitFor(() -> true);
        provinces.setSelection(4);
        AppHost.waitFor(() -> ((Spinner) screen.findViewById(R.id.citiesSpinner)).getAdapter().getItem(0).toString().equals("مشهد"));
        screen.findViewById(R.id.saveBTN).performClick();
        Coordinate c = AndroidUtilities.getCoordinate();
        assertEquals(36.26, c.getLatitude(), 0.01);
        assertEquals(59.62, c.getLongitude(), 0.01);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SettingChangeLocationActivity gps = Robolectric.buildActivity(SettingChangeLocationActivity.class).setup().get();
        ((Spinner) gps.findViewById(R.id.location_methods)).setSelection(1);
        gps.findViewById(R.id.gps_findlocation).performClick();
        AppHost.waitFor(() -> true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.59);
        fix.setLongitude(52.58);
        shadowOf(lm).simulateLocation(fix);
        AppHost.waitFor(() -> ((TextView) gps.findViewById(R.id.lat)).getText().toString().contains("29.59"));
        gps.findViewById(R.id.saveBTN).performClick();
        c = AndroidUtilities.getCoordinate();
        assertEquals(29.59, c.getLatitude(), 0.01);
        assertEquals(52.58, c.getLongitude(), 0.01);
    }
}
