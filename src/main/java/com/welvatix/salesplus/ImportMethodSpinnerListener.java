/*
 * Copies the import method picked in the ftpsetting screen's spinner into its importMethod field
 * on every selection. Clearing the selection leaves the last value in place.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

class ImportMethodSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ftpsetting ftpSettings;

	ImportMethodSpinnerListener(ftpsetting ftp) {
		ftpSettings = ftp;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
		ftpSettings.importMethod = ftpSettings.importMethodSpinner.getSelectedItem().toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
