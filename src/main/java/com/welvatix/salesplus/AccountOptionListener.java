/*
 * Acts on a choice from the dialog built by AccountLongClickListener by comparing the chosen label
 * text. Both the delete and change branches refuse the default account (nickname "0") with a
 * toast. Otherwise a delete goes through acclist.confirmDelete and a change opens addaccount with
 * the selected code. "Account Details" matches neither branch, so choosing it does nothing here.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

class AccountOptionListener implements DialogInterface.OnClickListener {
    final AccountLongClickListener owner;

    final CharSequence[] options;

    final Party account;

    AccountOptionListener(AccountLongClickListener owner,
                          CharSequence[] options,
                          Party account) {
        this.owner = owner;
        this.options = options;
        this.account = account;
    }
    public void onClick(DialogInterface dialog, int which) {
        // Matching is by label text, so an entry renamed in the options array stops reaching its
        // branch unless the string here is renamed too.
        if (options[which].equals("Delete Account")) {
            if((account.getNickname().equals("0"))) {
                Toast.makeText(owner.accountScreen,"You cannot Delete Default Account.",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // An empty selected code skips the delete prompt without any message.
                if(!owner.accountScreen.selectedAccountCode.isEmpty()) {
                    owner.accountScreen.confirmDelete(owner.accountScreen.selectedAccountCode);
                }
            }
        }

        if (options[which].equals("Change Account")) {
            if((account.getNickname().equals("0"))) {
                Toast.makeText(owner.accountScreen,"You cannot Change Default Account.",Toast.LENGTH_SHORT).show();
            }
            else {
                Intent intent = new Intent(owner.accountScreen, addaccount.class);
                intent.putExtra("_id", 1);
                intent.putExtra("GenAcCode", owner.accountScreen.selectedAccountCode);
                intent.putExtras(new Bundle());
                owner.accountScreen.startActivity(intent);
            }
        }
    }
}
