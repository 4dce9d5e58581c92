/*
 * Polls a condition while running the work queued on the main looper, for tests that wait on
 * answers posted back to the main thread.
 */
package cn.ixtatia.miya;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Answers from the stub server arrive on the main looper, which a Robolectric test idles itself.
 */
public final class Wait {
    private Wait() {
    }

    /**
     * Idles the main looper until the condition holds; fails after ten seconds.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check runs everything posted so far, so a condition that queued
            // work satisfies is seen on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that turns true on the
            // last idle still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // The 10 ms sleep gives background threads time to post more work before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
