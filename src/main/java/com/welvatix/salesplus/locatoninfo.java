/*
 * Activity that finds the device's position at start-up and shows the street address geocoded from
 * it. It prefers the network provider's cached fix and asks GPS only when there is none.
 * fetchLocation also registers this activity for updates from the providers it used, so later
 * fixes arrive in onLocationChanged and rewrite the address until onDestroy removes the
 * registration. Latitude, longitude and the last location are fields shared by these methods.
 */
package com.welvatix.salesplus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class locatoninfo extends androidx.appcompat.app.AppCompatActivity  implements LocationListener {
private Toolbar toolbar;
    boolean gpsEnabled, networkEnabled, hasProvider;
    double latitude,longitude;
    /**
     * Asks the location manager for updates no closer than 20000 ms apart and after a move of at
     * least 1 metre.
     */
    long minTimeMs = 20000,minDistance = 1;
    LocationManager locationManager;
    Location lastLocation;

    public Location fetchLocation(){
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Removing earlier updates first keeps repeated calls from stacking registrations.
            // Without either permission, the requestLocationUpdates calls below throw
            // SecurityException, which the catch prints, and the method returns whatever
            // lastLocation already held.
            if(androidx.core.content.ContextCompat.checkSelfPermission(locatoninfo.this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED ||
                    androidx.core.content.ContextCompat.checkSelfPermission(locatoninfo.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                locationManager.removeUpdates(this);
            }
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsEnabled || networkEnabled) {
                hasProvider = true;
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTimeMs, minDistance, this);
                    Log.d("Network", "Network Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
                // GPS is used only when no fix is held yet, for example when the network provider
                // is off, or on but with no cached location.
                if (gpsEnabled && lastLocation == null) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTimeMs, minDistance, this);
                    Log.d("GPS", "GPS Enabled");
                    if (locationManager != null) {
                        lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLocation != null) {
                            latitude = lastLocation.getLatitude();
                            longitude = lastLocation.getLongitude();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // lastLocation keeps its value between calls. With the network provider off, a fix from an
        // earlier call is returned and GPS is not consulted.
        return lastLocation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locatoninfo);
        toolbar=findViewById(R.id.toolbar);
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // fetchLocation runs twice here, once for the null test and again for the value, repeating
        // the removal and registration each time; the second result is the one shown.
        if(fetchLocation() != null)
        {
            onLocationChanged(fetchLocation());
        }
        else
        {
            // Shown when no provider is on, no cached fix exists, or permission is missing.
            Toast.makeText(getBaseContext(),
                    "Location can't be retrieved", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onDestroy() {
        // The updates requested by fetchLocation end with the screen.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }
        @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_locatoninfo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
       /**
        * Provider changes are ignored, so the enabled checks in fetchLocation are not rerun.
        */
       @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

 /**
  * Writes the first geocoded address for the fix, one address line per text line, into addressfld.
  */
 @Override
 public void onLocationChanged(Location location) {

     TextView addressfld=findViewById(R.id.addressfld);

     Double lati = location.getLatitude();
        Double longi = location.getLongitude();
        // getFromLocation is synchronous and may wait on a lookup. It runs on the calling thread,
        // which for onCreate and for updates registered from the main thread is the UI thread.
        Geocoder geo = new Geocoder(this, Locale.getDefault());
     StringBuilder addressText = new StringBuilder();
        // IOException covers a failed lookup, NullPointerException a null result list and
        // IndexOutOfBoundsException an empty one; each leaves the field as it was.
        try
        {
            // Asks for at most one result.
            List<Address> address = geo.getFromLocation(lati, longi, 1);

            // getMaxAddressLineIndex returns the last used index, so it is included
            int maxLines = address.get(0).getMaxAddressLineIndex();
            for (int i=0; i<=maxLines; i++)
            {
                addressText.append(address.get(0).getAddressLine(i));
                addressText.append("\n");
            }
            addressfld.setText("Address:     "+addressText.toString());
        }
        catch (IOException | NullPointerException | IndexOutOfBoundsException ne)
        {
        }
    }
}
