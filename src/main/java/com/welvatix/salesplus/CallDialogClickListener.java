/*
 * Handles a tap on a row's call control in the account list. It stores the tapped item on the
 * shared AccountListAdapter and builds a dialog around a new ListView, which it also stores there,
 * before showing the dialog. CallDialogOkListener later reads these adapter fields through this
 * listener, so OK relies on this click having run first.
 */
package com.welvatix.salesplus;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

class CallDialogClickListener implements View.OnClickListener {
    final AccountListAdapter adapter;

    final int position;

    final ViewGroup parent;

    CallDialogClickListener(AccountListAdapter adapter, int position, ViewGroup parent) {
        this.adapter = adapter;
        this.position = position;
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        // The position was fixed when the listener was made, but the item is looked up only now,
        // at click time.
        this.adapter.currentItem = this.adapter.getItem(this.position);
        this.adapter.filterText = "Call";
        AlertDialog.Builder builder = new AlertDialog.Builder(this.parent.getContext());
        LinearLayout linearLayout = new LinearLayout(this.parent.getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(containerParams);
        linearLayout.setGravity(Gravity.CLIP_VERTICAL);
        linearLayout.setPadding(2, 2, 2, 2);
        // Each time the dialog opens, a fresh ListView replaces any earlier one on the adapter, so
        // OK works with the latest list.
        this.adapter.accountListView = new ListView(this.parent.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = 5;
        linearLayout.addView(this.adapter.accountListView, layoutParams);
        // Accounts load only when the item's getFax value is non-empty, and the key passed is its
        // getGstNo value.
        if (!this.adapter.currentItem.getFax().isEmpty()) {
            this.adapter.loadAccounts(this.adapter.currentItem.getGstNo());
        }
        builder.setView(linearLayout);
        builder.setTitle("CALL TO " + this.adapter.currentItem.getFax());
        builder.setCancelable(true);
        builder.setNegativeButton("Cancel", new CancelClickListener(this));
        builder.setPositiveButton("OK", new CallDialogOkListener(this));
        AlertDialog dialog = builder.create();
        // If showing the dialog fails, the error is printed and the adapter fields set above stay
        // as they are.
        try {
            dialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
