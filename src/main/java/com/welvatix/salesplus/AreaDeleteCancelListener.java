/*
 * Handles a dialog button by having the arealist screen refresh its list, then closing the dialog.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;

class AreaDeleteCancelListener implements DialogInterface.OnClickListener {

   final arealist activity;
   AreaDeleteCancelListener(arealist arealist)
   {
       activity = arealist;
   }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.refreshList();
        dialog.dismiss();

    }
}
