/*
 * Cancels the dialog whose button it handles; the constructor only stores the given orderinv.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class EditItemCancelListener implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    EditItemCancelListener(orderinv orderinv)
    {
        orderInv=orderinv;
    }

    final orderinv orderInv;
}
