/*
 * Carries out the option picked in a party's action dialog by comparing the chosen label with
 * fixed strings, so these strings must match the option array exactly. The two delete choices call
 * back into the owning neworder activity's confirmation dialogs with its selectedCode. The other
 * choices start an activity and pass the party's code (getGstNo, from FIELD01) and name (getFax,
 * from FIELD02) as extras.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;


// Listener for context menu actions on party rows (delete order / delete party / view order / edit party / cash-bank entry)
class PartyOptionsListener implements DialogInterface.OnClickListener{
    final PartyLongClickListener holder;
    final CharSequence[] options;
    final Party party;
    PartyOptionsListener(PartyLongClickListener holder, CharSequence[] options, Party party){this.holder=holder;this.options=options;this.party=party;}
    @Override
    public void onClick(DialogInterface dialog, int which){
        // Delete actions use the activity's selectedCode rather than the party field; the
        // long-click listener sets both from the same row.
        if(options[which].equals("Delete Order")) holder.activity.confirmDeleteOrder(holder.activity.selectedCode);
        if(options[which].equals("Delete Party")) holder.activity.confirmDeleteParty(holder.activity.selectedCode);
        if(options[which].equals("View Order")){
            Intent intent = new Intent(holder.activity, vieworder.class);
            intent.putExtra("party_code", party.getGstNo());
            intent.putExtra("party_name", party.getFax());
            holder.activity.startActivity(intent);
        }
        if(options[which].equals("Edit Party Details")){
            // A nickname of "0", loaded from the ldefault column, marks the default party, and it
            // only gets a toast instead of the edit screen.
            if(party.getNickname().equals("0")) Toast.makeText(holder.activity,"You cannot Change Default Party.",Toast.LENGTH_SHORT).show();
            else{
                Intent intent = new Intent(holder.activity, addaccount.class);
                intent.putExtra("_id", 1);
                intent.putExtra("GenAcCode", party.getGstNo());
                holder.activity.startActivity(intent);
            }
        }
        if(options[which].equals("Cash/Bank Entry")){
            Intent bankIntent = new Intent(holder.activity, addbankdet.class);
            // The id "0" is sent together with an empty amount and voucher number, so only the
            // party code and name carry data into addbankdet.
            bankIntent.putExtra("id","0");
            bankIntent.putExtra("party_code", party.getGstNo());
            bankIntent.putExtra("party_name", party.getFax());
            bankIntent.putExtra("amount","");
            bankIntent.putExtra("vounum","");
            holder.activity.startActivity(bankIntent);
        }
    }
}
