/*
 * On every touch it passes 3000 to the main screen's scheduleHide. It returns false, so the touch
 * is not consumed and the view still handles it normally.
 */
package com.welvatix.salesplus;

import android.view.MotionEvent;
import android.view.View;

class ScreenTouchListener implements View.OnTouchListener {
    final MainScreen screen;

    ScreenTouchListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.screen.scheduleHide(3000);
        return false;
    }
}
