package com.welvatix.salesplus;

import android.content.DialogInterface;

class DismissClickListener4 implements DialogInterface.OnClickListener {

   final arealist activity;
   DismissClickListener4(arealist arealist)
   {
       activity = arealist;
   }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.refreshList();
        dialog.dismiss();

    }
}
