package com.welvatix.salesplus;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks on the account list shown after the call dialog's OK button; taps currently have
 * no effect.
 */
class CallListItemClickListener implements AdapterView.OnItemClickListener {
    final CallDialogOkListener okListener;

    CallListItemClickListener(CallDialogOkListener okListener) {
        this.okListener = okListener;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }
}
