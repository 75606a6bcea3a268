/*
 * Confirm handler for the importdata dialog. It records whether the pending radio button is
 * checked, sets the export action to REC and starts a new UploadTask on the screen.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

class ImportConfirmListener implements DialogInterface.OnClickListener {
    final importdata importScreen;

    final RadioGroup radioGroup;

    final RadioButton radioButton;

    ImportConfirmListener(importdata screen, RadioGroup filter, RadioButton pending) {
        this.importScreen = screen;
        this.radioGroup = filter;
        this.radioButton = pending;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingOnly is true only when the group's checked id equals the id of the button passed
        // in as pending.
        importScreen.pendingOnly = radioGroup.getCheckedRadioButtonId()
                == radioButton.getId();
        importScreen.exportAction = "REC";
        importScreen.new UploadTask().execute();
    }
}
