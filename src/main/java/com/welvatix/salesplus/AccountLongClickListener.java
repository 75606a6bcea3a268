/*
 * Long-press handler for the acclist account list. It stores the pressed Party's getGstNo value as
 * the selected code and shows a three-choice dialog whose picks AccountOptionListener handles.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class AccountLongClickListener implements AdapterView.OnItemLongClickListener{
    final acclist accountScreen;

    AccountLongClickListener(acclist accountScreen) {
        this.accountScreen = accountScreen;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Party p=(Party)parent.getAdapter().getItem(position);
        accountScreen.selectedAccountCode=p.getGstNo();
        final CharSequence[] options={"Change Account", "Delete Account", "Account Details"};
        AlertDialog.Builder builder = new AlertDialog.Builder(accountScreen);
        builder.setTitle("Account option");
        builder.setItems(options, new AccountOptionListener(this, options, p));
        builder.show();
        // Returning true consumes the long press, so the ordinary item click does not also run.
        return true;
    }
}
