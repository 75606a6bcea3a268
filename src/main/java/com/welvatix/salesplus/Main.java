package com.welvatix.salesplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Splash screen; after splashDelay milliseconds it hands over to LauncherStartupTask.
 */
public class Main extends Activity {
	private static int splashDelay = 3000; //this is the duration of display of splash screen in milliseconds
	
	String policyAccepted = "NO";
	
	PlusDatabaseHelper dbh;
	Handler handler;

	final void loadBluetoothAddress(){
		Cursor cursor=dbh.queryRaw("Select * from btsetting");

		cursor.moveToFirst();

		// With no row in btsetting, AppConfig.bluetoothAddress is left unchanged.
		if (cursor.getCount() > 0){
			AppConfig.bluetoothAddress =cursor.getString(cursor.getColumnIndex("btaddress"));
		}
	}

	/**
	 * True only when GenSetting has a row whose upassword is not empty; an empty table counts as
	 * no password.
	 */
	final boolean hasPassword(){
		Cursor cursor=dbh.queryRaw("Select * from GenSetting");

		cursor.moveToFirst();

		if (cursor.getCount() > 0){
			if (!cursor.getString(cursor.getColumnIndex("upassword")).isEmpty()) {
				return true;
			}
		}
		return false;
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the layout on each configuration change, so any view state set earlier is lost.
        setContentView(R.layout.activity_main);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//Handler task is used for creating delay so that control moves to next screen after some time.
        handler = new Handler();
        
        // start the home screen after the splash delay
        handler.postDelayed(new LauncherStartupTask(this),splashDelay);

    }

	@Override
	protected void onDestroy() {
		// a splash recreated (e.g. on rotation) posts its own start; this one's is dropped
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void policyclick(View view){
		policyAccepted = "YES";
	}
}
