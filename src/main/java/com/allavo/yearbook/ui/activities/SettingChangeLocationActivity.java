/*
 * Lets the user choose a location, either as a province and city from a bundled list or as a GPS
 * or network fix, and stores the choice through Prefs. onCreate builds both views, restores the
 * last saved choice from the keys locationType, state_id, citie, lat and lng, and wires the
 * buttons; the method spinner only switches which box is visible. A GPS tap asks for location
 * permissions, then registers this activity as a LocationListener, and onLocationChanged keeps the
 * first fix in lat, lng and find_location. The save button reads whichever method is selected,
 * writes the matching keys and finishes with RESULT_OK.
 */
package com.allavo.yearbook.ui.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.allavo.yearbook.Models.City;
import com.allavo.yearbook.Models.Province;
import com.allavo.yearbook.R;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;

public class SettingChangeLocationActivity extends BaseNotMenuActivity implements LocationListener {

    LinearLayout province, cities;
    LinearLayout gps_box;
    RelativeLayout location_box;
    /**
     * Index into provinceModels, chosen in onCreate from the saved state_id; it stays 0 when no
     * province matches.
     */
    int spinnerPosition = 0;
    Spinner Cities;
    Spinner LocationMethod;
    TextView getLocationFromGPS;

    TextView backBTN;
    TextView LAT;
    TextView LNG;
    TextView saveBTN;
    /**
     * Coordinates of the latest fix from onLocationChanged; they are written to Prefs only when
     * find_location is 1.
     */
    double lat;
    double lng;
    ImageView mehr_logo;
    List<Province> provinceModels;
    Spinner ProvinceSpinner;
    List<City> citiesModels;
    ProgressDialog GpsProgressDialog;
    LocationManager locationManager;
    /**
     * Counts ProvinceSpinner selection callbacks, so the first one, fired by the setup in
     * onCreate, leaves the restored city list alone.
     */
    int first = 0;
    /**
     * 1 once a fix has arrived since the last GPS button tap, 0 otherwise; in GPS mode the save
     * button needs it unless a GPS location was saved before.
     */
    byte find_location = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (GpsProgressDialog != null) {
            GpsProgressDialog.dismiss();
        }
        // A find still waiting for a fix ends with the screen.
        locationManager.removeUpdates(this);
    }

    /**
     * Every way out of this screen, the back button too, returns RESULT_OK; the result has to be
     * set before finishing to reach the caller.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("result", "1");
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Only the GPS provider is checked, so a device with just network location on is asked to turn
     * GPS on, although the network provider is requested too.
     */
    public boolean checkGPS() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_change_location;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_location);

        ProvinceSpinner = findViewById(R.id.provinceSpinner);
        Cities = findViewById(R.id.citiesSpinner);

        getLocationFromGPS = findViewById(R.id.gps_findlocation);
        Log.d("GPS", "getLocationFromGPS = " + getLocationFromGPS);

        // Assigned before any early return below, so onDestroy always has a manager to call
        // removeUpdates on.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (getLocationFromGPS == null) {
            Log.e("GPS", "TextView gps_findlocation is NULL! Check your XML layout.");
        }

        GpsProgressDialog = new ProgressDialog(this);
        GpsProgressDialog.setMessage("درحال دریافت موقعیت شما...");
        // Back press cannot close the dialog; its negative button is the only way out before a fix
        // arrives.
        GpsProgressDialog.setCancelable(false);

        LAT = findViewById(R.id.lat);
        LNG = findViewById(R.id.lng);

        // Dismissing only hides the dialog; the location updates stay registered, so a later fix
        // still fills lat and lng, and onDestroy removes them at the latest.
        GpsProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        location_box = findViewById(R.id.location_box);
        province = findViewById(R.id.province);
        cities = findViewById(R.id.cities);
        gps_box = findViewById(R.id.gps);
        LocationMethod = findViewById(R.id.location_methods);

        // -1 means nothing saved yet; 1 is a city choice and 2 a GPS fix, as the save button
        // writes them.
        int locationType = Prefs.getInt("locationType", -1);

        if (locationType != -1) {
            if (locationType == 2) {
                // Position 1 of the method spinner is the GPS box; the saved coordinates are shown
                // because saving again without a new fix keeps them.
                LocationMethod.setSelection(1);

                LAT.setText("عرض جغرافیایی: " + Prefs.getFloat("lat", 0));
                LNG.setText("طول جغرافیایی: " + Prefs.getFloat("lng", 0));
            }
        }

        LocationMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only visibility changes here; the values in the hidden box are kept, and saving
                // reads whichever method is selected at that moment.
                if (position == 0) {
                    gps_box.setVisibility(View.GONE);
                    province.setVisibility(View.VISIBLE);
                    cities.setVisibility(View.VISIBLE);
                } else {
                    gps_box.setVisibility(View.VISIBLE);
                    province.setVisibility(View.GONE);
                    cities.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Provinces and their nested city lists come from the raw JSON resource; everything below
        // indexes into this list, so an empty or failed load closes the screen before any listener
        // is attached to it.
        provinceModels = AndroidUtilities.getJsonListObject(Province.class, R.raw.locations, this);

        if (provinceModels == null || provinceModels.isEmpty()) {
            Toast.makeText(this, "خطا در بارگیری استان\u200cها!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.d("ProvinceLoad", "Loaded " + provinceModels.size() + " provinces.");
        mehr_logo = findViewById(R.id.mehr_logo);

        // finish() sets the same result again, so this tap leaves without saving anything new.
        mehr_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("result", "1");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        getLocationFromGPS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the flag means an older fix no longer counts; saving in GPS mode waits
                // for the fix this tap asks for.
                find_location = 0;

                runOnUiThread(() -> {
                    Dexter.withContext(SettingChangeLocationActivity.this)
                            .withPermissions(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            ).withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                    Log.d("GPS", "Permission granted and GPS is enabled");
                                    // Runs after the permission check whatever the report says;
                                    // the self-check below decides whether updates are requested,
                                    // while the progress dialog is already shown before it.
                                    if (checkGPS()) {
                                        GpsProgressDialog.show();

                                        if (ActivityCompat.checkSelfPermission(
                                                SettingChangeLocationActivity.this,
                                                Manifest.permission.ACCESS_FINE_LOCATION
                                        ) == PackageManager.PERMISSION_GRANTED
                                                || ActivityCompat.checkSelfPermission(
                                                SettingChangeLocationActivity.this,
                                                Manifest.permission.ACCESS_COARSE_LOCATION
                                        ) == PackageManager.PERMISSION_GRANTED) {

                                            // Both providers are asked for updates at most every
                                            // 2000 ms or 5 m; whichever delivers first wins,
                                            // because onLocationChanged removes this listener from
                                            // both.
                                            locationManager.requestLocationUpdates(
                                                    LocationManager.GPS_PROVIDER,
                                                    2000,
                                                    5,
                                                    SettingChangeLocationActivity.this
                                            );
                                            locationManager.requestLocationUpdates(
                                                    LocationManager.NETWORK_PROVIDER,
                                                    2000,
                                                    5,
                                                    SettingChangeLocationActivity.this
                                            );

                                            Log.d("GPS", "Started requesting location updates from GPS and Network");
                                        }
                                    } else {
                                        Toast.makeText(
                                                SettingChangeLocationActivity.this,
                                                "لطفا ابتدا gps دستگاه خودرا روشن نمایید!",
                                                Toast.LENGTH_SHORT
                                        ).show();
                                    }
                                }

                                // Only a toast is shown and the token is not used, so this request
                                // ends here until the next tap.
                                @Override
                                public void onPermissionRationaleShouldBeShown(
                                        List<PermissionRequest> permissions,
                                        PermissionToken token
                                ) {
                                    Toast.makeText(
                                            SettingChangeLocationActivity.this,
                                            "برای استفاده از این بخش حتما باید دسترسی هارا قبول کنید!",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                }
                            }).check();
                });
            }
        });

        ProvinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // ignore the initial selection made while the screen is set up
                if (first == 0) {
                    first++;
                    return;
                }

                // Reached only from the user's picks; the new city list replaces the adapter, so
                // the city selection starts again from its first entry.
                citiesModels = provinceModels.get(position).Cities;

                ArrayAdapter<City> adapter = new ArrayAdapter<>(
                        SettingChangeLocationActivity.this,
                        android.R.layout.simple_spinner_dropdown_item,
                        citiesModels
                );
                Cities.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        saveBTN = findViewById(R.id.saveBTN);

        saveBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 0 is the province and city list, anything else the GPS box, matching the
                // visibility listener above.
                if (LocationMethod.getSelectedItemPosition() == 0) {

                    // citiesModels belongs to the selected province, since it is set in onCreate
                    // and reloaded whenever the user changes the province.
                    Prefs.putString(
                            "state_id",
                            provinceModels.get(ProvinceSpinner.getSelectedItemPosition()).Province
                    );

                    // Line breaks are stripped so the stored name matches the cleaned comparison
                    // in onCreate; a name read as "abc\r\n" is stored as "abc".
                    Prefs.putString(
                            "citie",
                            citiesModels.get(Cities.getSelectedItemPosition()).Name
                                    .replace("\r", "")
                                    .replace("\n", "")
                    );

                    // The city's coordinates are stored too, so lat and lng hold the location for
                    // both methods; the cast to float keeps about seven significant digits.
                    Prefs.putFloat(
                            "lat",
                            (float) citiesModels.get(Cities.getSelectedItemPosition()).Latitude
                    );

                    Prefs.putFloat(
                            "lng",
                            (float) citiesModels.get(Cities.getSelectedItemPosition()).Longitude
                    );

                    // setLocation marks that some location was saved; locationType records which
                    // method produced lat and lng.
                    Prefs.putInt("setLocation", 1);
                    Prefs.putInt("locationType", 1);

                } else {

                    // No fix has arrived since the last GPS tap, or there was no tap in this
                    // visit.
                    if (find_location == 0) {

                        int savedLocationType = Prefs.getInt("locationType", -1);

                        // A previously saved GPS location is kept as it is and the screen closes;
                        // with no GPS location saved, the user is told to find one first and the
                        // screen stays open.
                        if (savedLocationType != -1 && savedLocationType == 2) {
                            Intent intent = new Intent();
                            intent.putExtra("result", "1");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            Toast.makeText(
                                    SettingChangeLocationActivity.this,
                                    "لطفا ابتدا موقعیت خودرا پیدا کنید!",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }

                        return;
                    }

                    // Stored with float precision, as in the city branch.
                    Prefs.putFloat("lat", (float) lat);
                    Prefs.putFloat("lng", (float) lng);
                    Prefs.putInt("setLocation", 1);
                    Prefs.putInt("locationType", 2);
                }

                // The same result that finish() sets itself.
                Intent intent = new Intent();
                intent.putExtra("result", "1");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        ArrayAdapter<Province> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                provinceModels
        );
        ProvinceSpinner.setAdapter(adapter);

        // Defaults for a first run: "Tehran" selects the Tehran province, and "0" means no saved
        // city.
        String state_id = Prefs.getString("state_id", "Tehran");
        String citie = Prefs.getString("citie", "0");

        // The Tehran entry is matched under either key form, so both saved values land on the same
        // province.
        if (state_id.equals("tehran_province") || state_id.equals("Tehran")) {

            for (int i = 0; i < provinceModels.size(); i++) {
                if (provinceModels.get(i).Province.equals("tehran_province")
                        || provinceModels.get(i).Province.equals("Tehran")) {
                    spinnerPosition = i;
                    break;
                }
            }

        } else {

            // An unmatched saved key leaves spinnerPosition at 0, the first province.
            for (int i = 0; i < provinceModels.size(); i++) {
                if (provinceModels.get(i).Province.equals(state_id)) {
                    spinnerPosition = i;
                    break;
                }
            }
        }

        // The callback for this selection is the one the first counter skips, so the city adapter
        // set just below keeps its restored selection.
        ProvinceSpinner.setSelection(spinnerPosition);

        // Filled here directly because the listener ignores the setup selection; the save button
        // relies on this list belonging to the province ProvinceSpinner shows.
        citiesModels = provinceModels.get(spinnerPosition).Cities;

        ArrayAdapter<City> adapterCity = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                citiesModels
        );
        Cities.setAdapter(adapterCity);

        if (!citie.equals("0")) {

            // The saved name is compared after the same \r and \n stripping used when saving; if
            // no city matches, the spinner stays on its first entry.
            for (int i = 0; i < citiesModels.size(); i++) {
                if (citiesModels.get(i).Name
                        .replace("\r", "")
                        .replace("\n", "")
                        .equals(citie)) {

                    Cities.setSelection(i);
                    break;
                }
            }

        } else {

            // "0", nothing saved, selects the first city.
            Cities.setSelection(0);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored, so the dialog and the requests stay active until a real one
        // arrives.
        if (location == null) {
            Log.e("GPS", "Location is NULL");
            return;
        }

        Log.d("GPS", "Location received: " + location.getLatitude() + ", " + location.getLongitude());

        lat = location.getLatitude();
        lng = location.getLongitude();

        // Marks the fix as fresh for the save button; only a new GPS tap clears it.
        find_location = 1;

        LAT.setVisibility(View.VISIBLE);
        LNG.setVisibility(View.VISIBLE);

        LAT.setText("عرض جغرافیایی: " + lat);
        LNG.setText("طول جغرافیایی: " + lng);

        // One call removes this listener from both the GPS and network requests, so later fixes do
        // not overwrite the shown values.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }

        // Checked first because the user may already have closed the dialog with its cancel
        // button.
        if (GpsProgressDialog != null && GpsProgressDialog.isShowing()) {
            GpsProgressDialog.dismiss();
        }

        Toast.makeText(getApplicationContext(), "موقعیت شما با موفقیت پیدا شد!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Provider status changes are ignored; a provider turned off during a search simply delivers
     * no fix, and the dialog stays until cancelled.
     */
    @Override
    public void onStatusChanged(String provider, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }
}
