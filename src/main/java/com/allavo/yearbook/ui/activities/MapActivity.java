/*
 * Lets the user pick a location on an osmdroid map and returns the chosen point to the caller. The
 * map opens centered on coordinates passed in the intent, or on default coordinates when none are
 * passed. A Google Play services client delivers fused location fixes, and each fix redraws a
 * current-location marker. The flag firstGetCurrentLocation is shared by onCreate, onConnected and
 * onLocationChanged: it lets the first fix recenter the map, and it blocks recentering entirely
 * when the caller supplied coordinates. The client connects in onStart and disconnects in onStop,
 * and each successful connection reaches onConnected, which starts updates every two seconds.
 */
package com.allavo.yearbook.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.allavo.yearbook.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class MapActivity extends BaseNotMenuActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public MapView map;
    public ConstraintLayout constraintLayout;
    public Button chooseLocation;
    private IMapController mapController;
    private GoogleApiClient mGoogleApiClient;
    private Location mLocation;
    private LocationManager mLocationManager;
    private LocationRequest mLocationRequest;
    private LocationListener listener;
    /**
     * Update interval in milliseconds for the fused location request. FASTEST_INTERVAL has the
     * same value, so updates never come faster than this interval either.
     */
    private long UPDATE_INTERVAL = 2000;  /* 2 sec */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    private FloatingActionButton getCurrentLocation;
    /**
     * Marker for the current location, rebuilt on every fix by setMapCurrentLocationMarker.
     */
    Marker startMarker;
    /**
     * Once true, location fixes only move the marker and leave the map's center alone.
     */
    private boolean firstGetCurrentLocation=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        map = findViewById(R.id.map);
        getCurrentLocation = findViewById(R.id.addLocationBtn);
        constraintLayout = findViewById(R.id.parent);
        chooseLocation = findViewById(R.id.chooseLocation);
        map.setTileSource(TileSourceFactory.MAPNIK);

        map.setBuiltInZoomControls(false);
        map.setMultiTouchControls(true);

        mapController = map.getController();
        // A high street-level zoom, so the user can place the center precisely.
        mapController.setZoom(20);

        // Missing extras fall back to the defaults. The flag is set only when both values differ
        // from their defaults. For example, extras 36.3 and 59.6 set it to true, so later fixes
        // leave the map on the caller's point.
        double lat = getIntent().getDoubleExtra("Latitude", 35.689200);
        double lon = getIntent().getDoubleExtra("Longitude", 51.389000);
        if (lat != 35.689200 && lon != 51.389000){
            firstGetCurrentLocation = true;
        }
        mapController.setCenter(new GeoPoint(lat, lon));

        //Set map events
        chooseLocation.setOnClickListener(v -> {
            chooseLocation.setVisibility(View.GONE);

            // Reuses the launching intent, so the caller's other extras come back along with the
            // overwritten Latitude and Longitude. The result is the map center under the
            // crosshair, not the marker's position.
            Intent intent = getIntent();
            intent.putExtra("Latitude", map.getMapCenter().getLatitude());
            intent.putExtra("Longitude", map.getMapCenter().getLongitude());
            setResult(RESULT_OK, intent);
            finish();
        });

        getCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the settings dialog when both the GPS and network providers are off. The
                // map still recenters on the last stored fix, if there is one.
                checkLocation();
                if(mLocation!=null) {
                    mapController.setCenter(new GeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));

                }
            }
        });


        // The client is built here but connects only in onStart, which runs after onCreate.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mLocationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        checkLocation();
    }

    /**
     * Clears overlays by index and then adds a new marker at the given fix.
     */
    private void setMapCurrentLocationMarker(double lat, double lng) {

        for (int i =0;i< map.getOverlays().size(); i++){
            map.getOverlays().remove(i);
        }

        startMarker = new Marker(map);
        startMarker.setIcon(getResources().getDrawable(R.drawable.ic_current_location) );
        startMarker.setPosition(new GeoPoint(lat, lng));
        // An anchor of 0.5, 0.5 puts the middle of the icon on the coordinate.
        startMarker.setAnchor(0.5f,0.5f);
        map.getOverlays().add(startMarker);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_map;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Starts continuous updates before reading the cached fix, so onLocationChanged keeps the
        // marker current even when a last location exists.
        startLocationUpdates();
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLocation == null) {
            startLocationUpdates();
        }
        if (mLocation != null) {
            setMapCurrentLocationMarker(mLocation.getLatitude(),mLocation.getLongitude());
            // Returns after drawing the marker so that the caller's center, or an earlier
            // recentering, is not overridden.
            if(firstGetCurrentLocation){
                return;
            }
            mapController.setCenter(new GeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));

            firstGetCurrentLocation=true;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects after a suspension. The new connection runs onConnected again, which requests
        // updates again.
        mGoogleApiClient.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Follows the same marker and recentering rule as onConnected. After the first
        // recentering, the user's panning is kept and only the marker moves.
        mLocation = location;
        setMapCurrentLocationMarker(mLocation.getLatitude(),mLocation.getLongitude());

        if(firstGetCurrentLocation){
            return;
        }
        mapController.setCenter(new GeoPoint(mLocation.getLatitude(), mLocation.getLongitude()));

        firstGetCurrentLocation=true;

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
    /**
     * The dialog does not block, so the returned value is the provider state at the time of the
     * call.
     */
    private boolean checkLocation() {
        if(!isLocationEnabled())
            showAlert();
        return isLocationEnabled();
    }

    /**
     * The positive button opens the system location-source settings, and the negative button only
     * dismisses the dialog.
     */
    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("پیام")
                .setMessage("تنظیمات مکان شما بر روی «خاموش» تنظیم شده است \n برای یافتن مکان دقیق شما باید روشن باشد!")
                .setPositiveButton("رفتن به تنظیمات", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("مهم نیست", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.cancel();
                    }
                });
        dialog.show();
    }

    /**
     * True when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled() {
        mLocationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            // Connecting is asynchronous; onConnected or onConnectionFailed is called later.
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects when the activity leaves the foreground. onStart reconnects when it returns,
        // and that runs onConnected again.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Requests high-accuracy fixes at the two-second intervals and delivers them to this
     * activity's onLocationChanged. It needs a connected client and is called only from
     * onConnected.
     */
    protected void startLocationUpdates() {
        // Create the location request
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
        // Request location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                mLocationRequest, this);
    }
}
