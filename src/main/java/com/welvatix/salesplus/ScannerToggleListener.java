/*
 * Attached to a CompoundButton on CustomScannerLayout; each change of checked state calls into
 * that layout's barcodeView and torchToggle fields.
 */
package com.welvatix.salesplus;

import android.widget.CompoundButton;

// Switches the scanner torch on or off and updates the toggle's label.
class ScannerToggleListener implements CompoundButton.OnCheckedChangeListener {
    final CustomScannerLayout layout;

    ScannerToggleListener(CustomScannerLayout customScannerLayout) {
        this.layout = customScannerLayout;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Reads the button's state rather than the isChecked argument; both hold the new state.
        // While on, the label shows R.string.btnoff; while off, R.string.on.
        if (compoundButton.isChecked()) {
            this.layout.barcodeView.setTorchOn();
            this.layout.torchToggle.setText(this.layout.getString(R.string.btnoff));
            return;
        }
        this.layout.barcodeView.setTorchOff();
        this.layout.torchToggle.setText(this.layout.getString(R.string.on));
    }
}
