package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Starts the order import; pendingOnly is true only when the given radio button is the one checked.
 */
class ImportOrderDialogListener implements android.content.DialogInterface.OnClickListener {
    final importdata importScreen;
    final RadioGroup radioGroup;
    final RadioButton radioButton;

    ImportOrderDialogListener(importdata screen, RadioGroup filter, RadioButton pending) {
        importScreen = screen;
        radioGroup = filter;
        radioButton = pending;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        importScreen.pendingOnly = radioGroup.getCheckedRadioButtonId() == radioButton.getId();
        // pendingAction must be set before the task starts, since the task acts on it.
        importScreen.pendingAction = "ORD";
        (importScreen. new UploadTask()).execute(new Void[0]);
    }
}
