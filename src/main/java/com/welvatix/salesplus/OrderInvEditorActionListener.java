/*
 * When the keyboard's Done action fires in orderinv's product search box, it looks up the typed
 * text as a product_code in rowids for the current company and clears the box if a row exists.
 */
package com.welvatix.salesplus;

import android.database.Cursor;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class OrderInvEditorActionListener implements TextView.OnEditorActionListener {
    final orderinv orderInv;

    OrderInvEditorActionListener(orderinv orderInv) {
        this.orderInv = orderInv;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Single quotes are doubled so the typed code stays inside the SQL string literal.
            Cursor querySql = orderinv.db.querySql("Select * from rowids where product_code ='" + this.orderInv.productSearch.getText().toString().replace("'", "''") + "' and cmpid = '" + AppConfig.companyId + "'");
            querySql.moveToFirst();
            if (querySql.getCount() > 0) {
                this.orderInv.productSearch.setText("");
            }
        }
        // Returning false lets the default handling of the action still run.
        return false;
    }
}
