/*
 * Screen for three HQ numbers kept in default shared preferences under HqNo1, HqNo2 and HqNo3.
 * onCreate shows a stored value only if it contains a digit. The button's listener writes each
 * field back, storing the text No number found for an empty field. That placeholder has no digit,
 * so it is filtered out again on the next load.
 */
package com.welvatix.salesplus;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class setting extends AppCompatActivity {

	/**
	 * Fields for the three stored numbers, filled in onCreate and read back by the save listener.
	 */
	EditText hqNo1Edit, hqNo2Edit, hqNo3Edit;
	Button deleteAllReceiptButton;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		if( toolbar != null ) {
			setSupportActionBar( toolbar );
			getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		}

		hqNo1Edit=(EditText)findViewById(R.id.edtHqNo1);
		hqNo2Edit=(EditText)findViewById(R.id.edtHqNo2);
		hqNo3Edit=(EditText)findViewById(R.id.edtHqNo3);

		deleteAllReceiptButton=(Button)findViewById(R.id.btnDeleteAllReceipt);

		// The stored value, or the placeholder default, must contain at least one digit to be
		// shown. For example, the placeholder leaves the field empty, while 12 ext would be shown.
		if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HqNo1", "No number found").matches(".*\\d.*")){
			hqNo1Edit.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HqNo1", "No number found"));;
		}

		if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HqNo2", "No number found").matches(".*\\d.*")){
			hqNo2Edit.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HqNo2", "No number found"));;
		}

		if(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HqNo3", "No number found").matches(".*\\d.*")){
			hqNo3Edit.setText(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("HqNo3", "No number found"));;
		}
		// The button held in deleteAllReceiptButton is wired to save the three numbers.
		deleteAllReceiptButton.setOnClickListener(new SaveSettingsClickListener());
	}
		@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Selecting the settings item returns true and changes nothing.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
		class SaveSettingsClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			// Each field is saved with its own commit, so each write finishes before the next
			// starts. A blank field is replaced by the placeholder rather than removed.
			if(hqNo1Edit.getText().length()>0){

				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("HqNo1", hqNo1Edit.getText().toString()).commit();
			}else{
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("HqNo1", "No number found").commit();
			}
			if(hqNo2Edit.getText().length()>0){

				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("HqNo2", hqNo2Edit.getText().toString()).commit();
			}else{
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("HqNo2", "No number found").commit();
			}

			if(hqNo3Edit.getText().length()>0){

				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("HqNo3", hqNo3Edit.getText().toString()).commit();
			}else{
				PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
						.putString("HqNo3", "No number found").commit();
			}

            // Shown after all three commits have run.
            Toast.makeText(getApplicationContext(), "Settings saved successfully", Toast.LENGTH_LONG).show();
		}
	}
}
