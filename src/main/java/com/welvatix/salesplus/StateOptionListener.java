/*
 * Acts on the state option dialog by label text. "Delete State" passes the selected code to
 * statelist.confirmDelete, and "Modify State" opens addstate with it. The code is read from the
 * statelist field that StateLongClickListener set just before the dialog was shown.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class StateOptionListener implements DialogInterface.OnClickListener {
    final StateLongClickListener stateLongClick;

    final CharSequence[] options;

    StateOptionListener(StateLongClickListener stateLongClick, CharSequence[] options) {
        this.stateLongClick = stateLongClick;
        this.options = options;
    }
    public void onClick(DialogInterface dialog, int which) {
        if (options[which].equals("Delete State")) {
            stateLongClick.stateScreen.confirmDelete(stateLongClick.stateScreen.selectedStateCode);
        }

        if (options[which].equals("Modify State")) {
            Intent intent = new Intent(stateLongClick.stateScreen.context, addstate.class);
            intent.putExtra("StateCode", stateLongClick.stateScreen.selectedStateCode);
            intent.putExtras(new Bundle());
            stateLongClick.stateScreen.startActivity(intent);
        }
    }
}
