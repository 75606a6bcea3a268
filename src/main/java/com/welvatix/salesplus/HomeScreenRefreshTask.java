/*
 * Runnable that only calls ensureDatabaseExists on the main screen's util helper when it runs.
 */
package com.welvatix.salesplus;

class HomeScreenRefreshTask implements Runnable {
    final MainScreen screen;

    HomeScreenRefreshTask(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public void run() {
        this.screen.util.ensureDatabaseExists();
    }
}
