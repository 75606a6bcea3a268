/*
 * Carries out the choice made in the order options dialog, matched by label text against the array
 * built in ListOrderChildClickListener. Delete asks ListOrder to confirm removal of the stored
 * order id. View opens vieworder for the stored party code. Cash/Bank Entry opens addbankdet for
 * that party with id "0" and empty amount and vounum extras. Each action reads values that the
 * child click left on ListOrder.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.content.Intent;

class OrderOptionClickListener implements android.content.DialogInterface.OnClickListener
{


    final ListOrderChildClickListener listener;
    final CharSequence[] options;

    OrderOptionClickListener(ListOrderChildClickListener listOrderChildClickListener, CharSequence[] options)
    {
        listener = listOrderChildClickListener;
        this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(options[which].equals("Delete Order")) {
            // orderId is set by the child click.
            listener.listOrder.showDeleteConfirmation(listener.listOrder.orderId);
        }
        
        if(options[which].equals("View Order")) {
            Intent i = new Intent(listener.listOrder, vieworder.class);
            i.putExtra("party_code", listener.listOrder.partyCode);
            listener.listOrder.startActivity(i);
        }

        if (options[which].equals("Cash/Bank Entry")){
            Intent i = new Intent(listener.listOrder, addbankdet.class);
            i.putExtra("id", "0");
            i.putExtra("party_code", listener.listOrder.partyCode);
            i.putExtra("party_name", listener.listOrder.partyName);
            i.putExtra("amount", "");
            i.putExtra("vounum", "");
            listener.listOrder.startActivity(i);
        }
    }
}
