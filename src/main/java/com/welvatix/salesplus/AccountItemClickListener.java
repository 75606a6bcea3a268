/*
 * Tap handler for the acclist account list. It records the tapped Party's getGstNo value as the
 * selected account code, then either refuses the edit with a toast or opens addaccount for that
 * code.
 */
package com.welvatix.salesplus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final acclist accountScreen;

    AccountItemClickListener(acclist accountScreen) {
        this.accountScreen = accountScreen;
    }
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Party p = (Party)parent.getAdapter().getItem(position);

        accountScreen.selectedAccountCode=p.getGstNo();
        // A nickname of "0" marks the default account, which the toast says cannot be changed.
        if (p.getNickname().equals("0")) {
            Toast.makeText(accountScreen,"You cannot Change Default Account.",Toast.LENGTH_SHORT).show();
        }
        else {
            Intent intent = new Intent(accountScreen, addaccount.class);
            intent.putExtra("_id", 1);
            // GenAcCode hands the selected code to addaccount; the empty Bundle adds no further
            // extras.
            intent.putExtra("GenAcCode", accountScreen.selectedAccountCode);
            intent.putExtras(new Bundle());
            accountScreen.startActivity(intent);
        }
    }
}
