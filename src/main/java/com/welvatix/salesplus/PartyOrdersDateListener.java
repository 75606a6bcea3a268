/*
 * Passes the date chosen in a DatePickerDialog to ListOrder1.applyDate with a one-based month.
 * Picking 15 March arrives as month 2 and is passed as 3. Any exception from applyDate is shown as
 * a short toast instead of being thrown.
 */
package com.welvatix.salesplus;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

class PartyOrdersDateListener implements DatePickerDialog.OnDateSetListener {
    final ListOrder1 listOrder;

    PartyOrdersDateListener(ListOrder1 listOrder1) {
        this.listOrder = listOrder1;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        try {
            // the picker's month is zero-based
            month++;
            this.listOrder.applyDate(year, month, day);
        } catch (Exception exception) {
            Toast.makeText(this.listOrder, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
