/*
 * Builds ExampleActivity with Robolectric, which runs onCreate, then spends about two seconds (40
 * rounds of 50 ms) idling the main looper, so callbacks posted by the player and engine get to run
 * before both are released.
 */
package com.talvetra.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs ExampleActivity under Robolectric, the Android host here, until the clip has played.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    @Test
    public void run() throws InterruptedException {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Each round sleeps and then runs whatever is queued on the main looper at that point.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Releases the player and engine that onCreate kept in package-private fields.
        activity.player.release();
        activity.engine.release();
    }
}
