/*
 * Activity for entering a registration key and activating the app. onCreate sizes the text for the
 * screen class, and it forwards straight to Main when the registration preference is true or
 * absent. Otherwise the register button starts RegistrationTask, whose onPostExecute runs on the
 * UI thread. It fills a ConfigHolder with the key, device id, version, host and token, then reads
 * responses through getSecret. The response prefix decides the stored registration flag, the
 * message for responseView, and whether the app moves on to Main. A separate listener keeps
 * latitude and longitude from location callbacks.
 */
package com.welvatix.salesplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class registration extends AppCompatActivity {
	/**
	 * Status text for responseView; RegistrationTask sets it and posts it at the end of
	 * onPostExecute.
	 */
	String message = "";
    EditText keyPart1Edit, keyPart2Edit, keyPart3Edit, keyPart4Edit, insertKeyEdit;
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	TextView responseView, featureInfoView, dontHaveKeyView, haveKeyView;
	Button getKeyButton, registerButton, backButton;
	String screenSize, screenSizeLabel;
	public double latitude, longitude;

	/**
	 * Routes location callbacks into updateLocation. A disabled provider passes null, which leaves
	 * the stored coordinates unchanged.
	 */
	private LocationListener locationListener = new LocationUpdateListener();
	private ConfigHolder client = new ConfigHolder(this);

	/**
	 * A null location is ignored, so the coordinates keep their previous values.
	 */
	private void updateLocation(Location location) {
	    if (location != null) {
	        latitude = location.getLatitude();
	        longitude = location.getLongitude();
	        String message = "Lat:" + latitude + "\n"
                           + "Long:"
                           + longitude;
	    }
	}
	/**
	 * Masks screenLayout down to its size bits and maps the four size classes to small, normal,
	 * large or extra. Any other size returns the label from a previous call, or null on the first
	 * call.
	 */
	public String getScreenSize(){

		if ((registration.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			screenSizeLabel = "large";
		} else if ((registration.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			screenSizeLabel = "normal";
		} else if ((registration.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			screenSizeLabel = "small";
		} else if ((registration.this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			screenSizeLabel = "extra";
		}

		return screenSizeLabel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);


        keyPart1Edit = (EditText) findViewById(R.id.edtKey1);
        keyPart2Edit = (EditText) findViewById(R.id.edtKey2);
        keyPart3Edit = (EditText) findViewById(R.id.edtKey3);
        keyPart4Edit = (EditText) findViewById(R.id.edtKey4);
        featureInfoView = (TextView) findViewById(R.id.tvFeatureInfo);
        dontHaveKeyView = (TextView) findViewById(R.id.tvDontHaveKey);
        haveKeyView = (TextView) findViewById(R.id.tvHaveKey);
        backButton = (Button) findViewById(R.id.btnBack);
        insertKeyEdit = (EditText) findViewById(R.id.edtInsertKey);

        screenSize = getScreenSize();

        // Back opens Main without finishing this screen.
        backButton.setOnClickListener(new OpenMainClickListener());

        // Text sizes step by 5, from 15 for small up to 30 for extra.
        if (screenSize.equalsIgnoreCase("small")){
			featureInfoView.setTextSize(15);
			dontHaveKeyView.setTextSize(15);
			haveKeyView.setTextSize(15);
		}
		if (screenSize.equalsIgnoreCase("normal")){
			featureInfoView.setTextSize(20);
			dontHaveKeyView.setTextSize(20);
			haveKeyView.setTextSize(20);
		}

		if (screenSize.equalsIgnoreCase("large")){
			featureInfoView.setTextSize(25);
			dontHaveKeyView.setTextSize(25);
			haveKeyView.setTextSize(25);
		}

		if (screenSize.equalsIgnoreCase("extra")){
			featureInfoView.setTextSize(30);
			dontHaveKeyView.setTextSize(30);
			haveKeyView.setTextSize(30);
		}


	    // Only the first key part has a watcher. Every time that field reaches exactly 5
	    // characters, including after editing back down to 5, focus moves to the second part.
	    keyPart1Edit.addTextChangedListener(new KeyInputWatcher());
	    // The preference defaults to true, so a device that never stored it is treated as
	    // registered and goes straight to Main.
	    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("registration", true) == true) {
			Intent mainIntent = new Intent(registration.this, Main.class);
			startActivity(mainIntent);
			finish();
	    }

        getKeyButton = (Button) findViewById(R.id.btnGetKey);
        getKeyButton.setOnClickListener(new GetKeyClickListener());

        // Because of the same default, responseView and the register button are set up only when
        // the flag has been stored as false.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("registration", true) == false) {
        	responseView = (TextView) findViewById(R.id.tvResponse);
            registerButton = (Button) findViewById(R.id.btnRegister);
            registerButton.setOnClickListener(new RegisterClickListener());
        }
	}
	class KeyInputWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// redirect to next text input box.
			if (keyPart1Edit.getText().toString().length() == 5) {
				keyPart1Edit.clearFocus();
				keyPart2Edit.requestFocus();
				keyPart2Edit.setCursorVisible(true);
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_registration, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Selecting the settings item returns true and does nothing else.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class GetKeyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			{
				String url = "http://registration-portal.example/andro/contact.php?sw_id=535";
				// Opens the key request page in whichever app handles ACTION_VIEW for that
				// address.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		}
	}

	class RegisterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			RegistrationTask registrationTask = new RegistrationTask(registration.this);
			registrationTask.execute();
		}

	}

	/**
	 * Raw AsyncTask whose background step returns null at once, so the whole registration exchange
	 * runs in onPostExecute on the UI thread.
	 */
	class RegistrationTask extends AsyncTask {

		Context context = null;
		boolean cancelled = false;

		public RegistrationTask(Context context) {
			this.context = context;
		}

		class ShowResponseRunnable implements Runnable {

			@Override
			public void run() {

				responseView.setText(message);
			}

		}

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPreExecute() {
			// If a dialog from an earlier task is still held, it is kept and no second one is
			// created.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(registration.this, null, "Loading..", true);
				progressDialog.show();
	 		}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object rec) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			super.onPostExecute(rec);

			// A key of 23 or more characters becomes the client's label. Shorter or empty keys
			// only raise a toast, and the request below still goes ahead without a label.
			if (insertKeyEdit.getText().toString().length() > 0) {

				if (insertKeyEdit.getText().toString().length() >= 23) {

					client.setLabel(insertKeyEdit.getText().toString());

				} else {

					runOnUiThread(new ShowIncompleteKeyToastRunnable());
				}

			} else {

				runOnUiThread(new ShowEmptyKeyToastRunnable());
			}

			// The device id from AppConfig, plus fixed version, host and token values, complete
			// the request.
			client.setSerial(AppConfig.getDeviceId(registration.this));
			client.setVersion("550.1.0.0");
			client.setHost("speed");
			client.setToken("1");

			// The prefix decides the outcome. error or msg: means failure, rep: fetches a second
			// response, Cannot connect reports a network problem, and anything else falls back to
			// checking the key length.
			String msg = client.getSecret();

			// cannot continue without a response...
			while (msg.equals("")) {

			}

			// error response
			if (msg.startsWith("error") || msg.startsWith("msg:")) {
				Log.e("ResponseNew", msg);
				message = "registration Failed " + msg;
				PreferenceManager
					.getDefaultSharedPreferences(registration.this).edit()
					.putBoolean("registration", false).commit();
			}

			// app will proceed for 2nd response
			else if (msg.startsWith("rep:")) {

				// get second response
				msg = client.getSecret();

				// The second response succeeds only if it also starts with rep:. An error or msg:
				// reply gets a failure prefix, and any other reply is shown unchanged.
				if (msg.startsWith("error") || msg.startsWith("msg:")) {
					message = "registration Failed " + msg;
					PreferenceManager
						.getDefaultSharedPreferences(registration.this).edit()
						.putBoolean("registration", false).commit();
				} else if (!msg.startsWith("rep:")) {
                    PreferenceManager.getDefaultSharedPreferences(registration.this).edit()
                            .putBoolean("registration", false).commit();
                    message = msg;

                } else {
					message = "Successful registration";

					// commit writes the flag synchronously, before Main is started.
					PreferenceManager.getDefaultSharedPreferences(registration.this).edit()
						.putBoolean("registration", true).commit();
					// dismiss the progress dialog
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Proceed to main menu
					Intent mainIntent = new Intent(registration.this, Main.class);
					// CLEAR_TOP removes any activities above an existing Main instance in the
					// task.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
					finish();
				}
			}

			// connection error
			else if (msg.startsWith("Cannot connect")) {
				PreferenceManager
					.getDefaultSharedPreferences(registration.this).edit()
					.putBoolean("registration", false).commit();
				message = "registration Failed: Please Check Internet Connection";
			} else {
				// error, need to enter Key
				if (insertKeyEdit.getText().toString().length() == 0) {
					// For an empty key, this message is overwritten just below, since length 0 is
					// also under 23. A key longer than 23 characters reaches none of these three
					// branches, so the flag and message stay as they were.
					PreferenceManager
						.getDefaultSharedPreferences(registration.this).edit()
						.putBoolean("registration", false).commit();
					message = "registration Failed: Please Enter registration Key";
				}

				// error, might just need to re-enter Key
				if (insertKeyEdit.getText().toString().length() < 23) {
					PreferenceManager
						.getDefaultSharedPreferences(registration.this).edit()
						.putBoolean("registration", false).commit();
					message = "registration Failed: Please Enter Whole registration Key, With Dashes('-')";
				}

				// good case, full 23-char key
				if (insertKeyEdit.getText().toString().length() == 23) {
					// On this path, only a key of exactly 23 characters marks the app as
					// registered, without any rep: response.
					PreferenceManager
						.getDefaultSharedPreferences(registration.this).edit()
						.putBoolean("registration", true).commit();
					// dismiss the progress dialog
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Proceed to main menu
					Intent mainIntent = new Intent(registration.this, Main.class);
					startActivity(mainIntent);
					finish();

				}
			}
			// Posts through the activity's handler, so responseView shows the final message after
			// this method returns.
			handler.post(new ShowResponseRunnable());
		}

		class ShowEmptyKeyToastRunnable implements Runnable {
			@Override
			public void run() {
				Toast.makeText(registration.this, "Please Enter registration Key", Toast.LENGTH_LONG).show();
			}
		}

		class ShowIncompleteKeyToastRunnable implements Runnable {
			@Override
			public void run() {
				Toast.makeText(registration.this, "Please Enter Whole registration Key", Toast.LENGTH_LONG).show();
			}
		}
	}

	class LocationUpdateListener implements LocationListener {

		@Override
		public void onProviderDisabled(String provider) {
			updateLocation((Location) null);
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onLocationChanged(Location location) {
			updateLocation(location);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The tracker that client started stops its location updates with the screen.
		if (client.engine != null) {
			client.engine.stopUpdates();
		}
		super.onDestroy();
	}
	class OpenMainClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent mainIntent = new Intent(registration.this, Main.class);
			startActivity(mainIntent);
		}
	}
}
