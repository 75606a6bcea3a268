/*
 * Reads the device position from the Android location service, preferring the network provider and
 * using GPS only when the network step gives no fix. getLocation does all the work. It checks
 * which providers are enabled, registers this object for updates, and copies the last known fix
 * into lastLocation, latitude and longitude. The constructor calls it once, the inner runnable and
 * handlers call it again when run, and stopUpdates removes the registration. The listener
 * callbacks are empty, so these fields change only when getLocation runs.
 */
package com.welvatix.salesplus;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class LocationTracker extends Service implements LocationListener {

	private final Context context;

	boolean gpsEnabled = false; // flag for GPS status

	boolean networkEnabled = false; // flag for network status

	/**
	 * Set to true once either provider is found enabled; nothing in this class sets it back to
	 * false.
	 */
	boolean canGetLocation = false; // flag for any provider being enabled

	Location lastLocation; // location

	protected LocationManager locationManager;

	double latitude; // latitude

	double longitude; // longitude

	final Runnable locationPollRunnable = new LocationPollRunnable();

	final Handler mainHandler = new LooperLocationHandler(
		Looper.getMainLooper());

	final Handler fallbackHandler = new LocationRefreshHandler();

	public LocationTracker(Context context) {
		this.context = context;
		getLocation();
	}

	public Location getLocation() {
		try {
			locationManager = (LocationManager) context
				.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (gpsEnabled == false && networkEnabled == false) {

				// no network provider is enabled
			} else {
				this.canGetLocation = true;
				// First get location from Network Provider
				if (networkEnabled) {

					// Asks for updates at least 60 * 1000 = 60000 ms and 10 m apart. The callbacks
					// do nothing, but the registration lasts until stopUpdates.
					locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 60 * 1000, 10,
						this);
					Log.d("Network", "Network");
					if (locationManager != null) {
						lastLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
				// if GPS Enabled get lat/long using GPS Services
				if (gpsEnabled) {
					// GPS is used only when the network step left no fix. lastLocation is not
					// cleared at the start, so a fix from an earlier call also skips this step
					// when the network provider is disabled.
					if (lastLocation == null) {
						locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 60 * 1000, 10,
							this);
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
							lastLocation = locationManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);

							if (lastLocation != null) {
								latitude = lastLocation.getLatitude();
								longitude = lastLocation.getLongitude();
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure, such as a missing location permission, is only printed. The method then
			// returns whatever lastLocation already held, possibly null.
			e.printStackTrace();
		}

		return lastLocation;
	}

	/** Removes the location updates that getLocation requested. */
	public void stopUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {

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

	class LocationPollRunnable implements Runnable {

		public boolean running = true;

		@Override
		public void run() {
			// Calls getLocation back to back until running becomes false, so it has to run on its
			// own thread.
			while (running) {
				getLocation();
			}
		}
	}

	class LooperLocationHandler extends Handler {

		LooperLocationHandler(Looper locationLooper) {
			super(locationLooper);
		}

		@Override
		public void handleMessage(Message message) {
			getLocation();
		}
	}

	/**
	 * Uses the no-argument Handler constructor, so it is bound to the looper of the thread that
	 * creates the tracker.
	 */
	class LocationRefreshHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			getLocation();
		}
	}
}
