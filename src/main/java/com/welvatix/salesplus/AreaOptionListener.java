/*
 * Acts on the option picked in the area long-press dialog, using the code that the long-press
 * listener stored on the arealist screen. Delete goes through the screen's confirmDelete, and
 * modify opens addarea with the code.
 */
package com.welvatix.salesplus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class AreaOptionListener implements DialogInterface.OnClickListener {
    final AreaLongClickListener owner;
    final CharSequence[] options;
    AreaOptionListener(AreaLongClickListener owner, CharSequence[] options) {
        this.owner = owner; this.options = options;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Choices are matched by their label text, so these strings must equal the labels built in
        // AreaLongClickListener.
        if (options[which].equals("Delete Area")) {
            owner.areaScreen.confirmDelete(owner.areaScreen.selectedAreaCode);
        }
        if (options[which].equals("Modify Area")) {
            Intent intent = new Intent(owner.areaScreen.context, addarea.class);
            intent.putExtra("AreaCode", owner.areaScreen.selectedAreaCode);
            intent.putExtras(new Bundle());
            owner.areaScreen.startActivity(intent);
        }
    }
}
