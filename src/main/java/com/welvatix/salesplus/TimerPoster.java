package com.welvatix.salesplus;

import android.os.Handler;

import java.util.TimerTask;

/**
 * The refresh timer's task: each tick posts an AutoSyncRunnable to the list screen's handler, so
 * the sync starts on the UI thread.
 */
class TimerPoster extends TimerTask {
    final list listActivity;
    final Handler handler;

    TimerPoster(list listActivity, Handler handler) {
        this.listActivity = listActivity;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A fresh runnable is posted on every tick. The handler queues them, so a slow sync can
        // have later ones waiting behind it.
        handler.post(new AutoSyncRunnable(this));
    }
}
