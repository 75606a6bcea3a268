/*
 * Copies the export method picked in the ftpsetting screen's spinner into its exportMethod field
 * on every selection. Clearing the selection leaves the last value in place.
 */
package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

class ExportMethodSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ftpsetting ftpSettings;

	ExportMethodSpinnerListener(ftpsetting ftp) {
		ftpSettings = ftp;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
		ftpSettings.exportMethod = ftpSettings.exportMethodSpinner.getSelectedItem().toString();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
