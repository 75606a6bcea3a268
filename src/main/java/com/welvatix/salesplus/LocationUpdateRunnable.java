/*
 * When run, it passes orderinv's current location to its onLocationChanged handler, and does
 * nothing while getLocation returns null.
 */
package com.welvatix.salesplus;

class LocationUpdateRunnable implements Runnable {
    final orderinv orderInv;

    LocationUpdateRunnable(orderinv orderInv) {
        this.orderInv = orderInv;


    }

    @Override
    public void run() {
        if (this.orderInv.getLocation() != null) {
            this.orderInv.onLocationChanged(this.orderInv.getLocation());
        }
    }
}
