package com.selvania.boosdriver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.AppServer;

/**
 * Points the app at the server stand-in and waits for its answers to reach the main thread.
 */
public final class TestServer {

    private TestServer() {
    }

    public static String start() {
        return AppServer.start();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread, which is how answers arrive there.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // This keeps the interrupt flag set for the caller, and waiting goes on until the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        // This is reached only after the full ten seconds.
        return false;
    }
}
