package com.welvatix.salesplus;

import android.content.DialogInterface;

/**
 * YES button of ListOrder's delete question: marks the order deleted, uploads the change at once
 * in AUTO export mode, and reloads the list.
 */
class OrderDeleteConfirmListener implements DialogInterface.OnClickListener {
    final ListOrder listOrder;
    final String orderId;

    OrderDeleteConfirmListener(ListOrder listOrder, String orderId) {
        this.listOrder = listOrder;
        this.orderId = orderId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A soft delete: the row stays with cAction 'D' and lProcess 'False' so a later sync sees it.
        listOrder.dbHelper.getWritableDatabase().execSQL(
                "update order_master set cAction = 'D',lProcess = 'False' where id = ?", new Object[]{orderId});
        if (AppConfig.exportMethod.toUpperCase().equals("AUTO")) {
            importdata.appContext = listOrder;
            new importdata().uploadOrders(orderId);
        }
        listOrder.showclick(null);
        dialog.dismiss();
    }
}
