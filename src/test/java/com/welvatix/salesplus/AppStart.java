package com.welvatix.salesplus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test suite): starts Main under Robolectric, lets its
 * splash hand over after 3 s, starts the screen it routes to and prints that screen's class and texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // the host device's id (Robolectric leaves ANDROID_ID unset; a device always has one)
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f9a51c2e07b4d18");
        // setup() runs the splash through create, start and resume.
        Activity splash = Robolectric.buildActivity(Main.class).setup().get();
        System.out.println("Started: " + splash.getClass().getSimpleName());
        // Advances the main looper 3 s so the splash's delayed hand-over runs.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Anything other than login is started as the dashboard, list.
        Class<? extends Activity> target = next.getComponent().getClassName().endsWith(".login") ? login.class : list.class;
        Activity screen = Robolectric.buildActivity(target, next).setup().get();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Title: " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Invisible views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
