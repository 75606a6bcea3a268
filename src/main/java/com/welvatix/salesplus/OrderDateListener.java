package com.welvatix.salesplus;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

/**
 * Receives the date picked for the order list and passes it on with a one-based month.
 */
class OrderDateListener implements DatePickerDialog.OnDateSetListener {
    final ListOrder listOrder;

    OrderDateListener(ListOrder listOrder) {
        this.listOrder = listOrder;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        try {
            // the picker's month is zero-based
            this.listOrder.applyDate(year, month + 1, day);
        } catch (Exception exception) {
            Toast.makeText(this.listOrder, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
