/*
 * Opens the neworder screen's search dialog on click, but only while AppConfig.flagD is true;
 * otherwise the click does nothing.
 */
package com.welvatix.salesplus;

import android.view.View;

class NeworderClickListener implements View.OnClickListener {
    final neworder activity;
    NeworderClickListener(neworder order)
    {
        activity = order;
    }

    @Override
    public void onClick(View view) {
        if (AppConfig.flagD ==true) {

          activity.showSearchDialog();

        }
    }
}
