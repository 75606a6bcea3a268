/*
 * Receives the date chosen in a DatePickerDialog and passes it to the banklist screen as year,
 * one-based month and day, showing any failure as a short toast.
 */
package com.welvatix.salesplus;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

class BankDateListener implements DatePickerDialog.OnDateSetListener {

    final banklist bankList;

    BankDateListener(banklist bankList) {
        this.bankList = bankList;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        try {
            // DatePicker months run from 0 to 11, so a picked December arrives as 11 and is passed
            // on as 12.
            bankList.setDateText(year, month + 1, dayOfMonth);
        } catch (Exception exception) {
            Toast.makeText(bankList, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
