package com.welvatix.salesplus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welvatix.salesplus.util.UiHelper;

/**
 * Second splash screen: starts HomeScreenStartupTask after three seconds and schedules
 * hideRunnable shortly after creation.
 */
public class MainScreen extends Activity {
	private static int splashDelay = 3000; //this is the duration of display of splash screen in milliseconds
	UiHelper util = new UiHelper(this);
	PlusDatabaseHelper database;
	View.OnTouchListener touchListener = new ScreenTouchListener(this);
	Handler handler = new Handler();
	Runnable hideRunnable = new HomeScreenRefreshTask(this);

	/**
	 * Removes any pending run first, so only one hide is ever queued and it restarts the delay of
	 * delayMillis milliseconds.
	 */
	final void scheduleHide(int delayMillis) {
		handler.removeCallbacks(hideRunnable);
		handler.postDelayed(hideRunnable, delayMillis);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);

		//Handler task is used for creating delay so that control moves to next screen after some time.
        android.os.Handler handler = new Handler();
        handler.postDelayed(new HomeScreenStartupTask(this),splashDelay);
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs the hide task 100 ms after the views are ready.
		scheduleHide(100);
	}

}
