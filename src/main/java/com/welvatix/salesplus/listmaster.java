package com.welvatix.salesplus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * A screen that opens the master-data lists and shows the current address from a location fix.
 */
public class listmaster extends AppCompatActivity implements LocationListener  {
	private Toolbar toolbar;
	public void btnarea(View view) {
		Intent nextScreen = new Intent(this, arealist.class);
		startActivity(nextScreen);
	}
	public void btncity(View view) {
		Intent nextScreen = new Intent(this, citylist.class);
		startActivity(nextScreen);
	}
	public void btnstate(View view) {
		Intent nextScreen = new Intent(this, statelist.class);
		startActivity(nextScreen);
	}
	public void btnaccount_click(View view) {
		Intent nextScreen = new Intent(this, acclist.class);
		startActivity(nextScreen);
	}
	public void btngrp(View view) {
		Intent nextScreen = new Intent(this, banklist.class);
		startActivity(nextScreen);
	}
	Location lastLocation;

	double latitude,longitude;

	// flag for GPS status
	boolean gpsEnabled = false;

	// flag for network status
	boolean networkEnabled = false;

	// flag for any provider being enabled
	boolean providerAvailable = false;
	
	// Declaring a Location Manager
	LocationManager locationManager;
	
    // The minimum distance to change Updates in Meters
    long minDistance = 1; // 1 Meters
	
    // The minimum time between updates in Miliseconds
    long minTime = 20000; // 20 seconds
	
	/**
	 * Re-registers this activity for location updates and returns the last known fix. The network
	 * provider is tried first. GPS is queried only when the network gave no fix. Any exception is
	 * printed, and the previous lastLocation is returned.
	 */
	public Location getCurrentLocation() {

		try {
			// Getting LocationManager object from System Service LOCATION_SERVICE
			locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
			if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
					(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)  ) {
					// Earlier registrations are removed first, so repeated calls do not add more
					// listeners.
					locationManager.removeUpdates(this);
			}
			// Getting GPS status
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// Getting network status
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (!gpsEnabled && !networkEnabled) {
				// No network provider is enabled
			} else {
				providerAvailable = true;
	        	// Updates are requested at most every 20000 ms and after at least 1 m of movement,
	        	// using minTime and minDistance.
	        	if (networkEnabled) {
	        		//enable the network provider
	        		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, this);
		        	Log.d("Network", "Network Enabled");
		            if (locationManager != null) {
		            	// getting last saved location by the Network provider
		            	lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		                if (lastLocation != null) {
		                    latitude = lastLocation.getLatitude();
		                    longitude = lastLocation.getLongitude();
		                }
		            }
		        }

				// If GPS enabled, get latitude/longitude using GPS Services
		        if (gpsEnabled && lastLocation == null) {
		        	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this);
		        	Log.d("GPS", "GPS Enabled");
		            if (locationManager != null) {
		            	// getting last saved location by the GPS provider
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

		return lastLocation;
	}

    /**
     * On success, getCurrentLocation is called a second time, which re-registers the listener
     * again before the dialog is shown.
     */
    public void locationclick(View view) {
		Location location = getCurrentLocation();

		if (location !=null) {
			onLocationChanged(getCurrentLocation());
		} else {
			Toast.makeText(getBaseContext(), "Location can't be retrieved", Toast.LENGTH_SHORT).show();
		}
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listmaster);
		this.toolbar = findViewById(R.id.toolbar);
		if (this.toolbar != null) {
			this.setSupportActionBar(this.toolbar);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_listmaster, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * This method is called both by the location manager and directly from locationclick. Each
	 * call opens a new dialog and first removes the updates, so a tap shows one dialog and later
	 * fixes open none.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		String addressStr="";
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Location Info.");
		 
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LayoutParams(
			     LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		 
		TextView txtMsg = new TextView(this);


		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		Geocoder gcd = new Geocoder(this, Locale.getDefault());
		List<Address> addresses;
		try {
			// Get the address
			addresses = gcd.getFromLocation(latitude, longitude, 1);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
				sb.append(addresses.get(0).
						getAddressLine(i)).append("\n");
			}
			addressStr = sb.toString();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			// The address text is saved to default preferences under "LocationInfo". commit()
			// writes it synchronously.
			editor.putString("LocationInfo",addressStr);
			editor.commit();

			txtMsg.setText("Address:     " + addressStr);
		} catch (IOException | NullPointerException | IndexOutOfBoundsException ignored) {
		}
		 
		LayoutParams lparam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txtMsg.setLayoutParams(lparam);
		layout.addView(txtMsg);
	    dialog.setView(layout);
	    dialog.setPositiveButton("OK", new LocationDialogOkListener(this));
	    AlertDialog alert = dialog.create();
		try{
		     alert.show();
		 }catch(Exception e){
		        e.printStackTrace();
		 }


	}
	@Override
	protected void onDestroy() {
		// A tap with no fix yet leaves the updates requested; they end with the screen.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		super.onDestroy();
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
