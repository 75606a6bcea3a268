/*
 * Runnable that forwards addbankdet's fetchLocation result to onLocationChanged, and skips the
 * call when that result is null.
 */
package com.welvatix.salesplus;

class BankLocationUpdater implements Runnable {
    final addbankdet bankScreen;

    BankLocationUpdater(addbankdet bankScreen) {
        this.bankScreen = bankScreen;
    }
    public void run() {
        if(bankScreen.fetchLocation()!=null)
        {
            bankScreen.onLocationChanged(bankScreen.fetchLocation());
        }
    }
}
