package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.backend.BackendServer;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Test helpers: the backend stand-in and a main looper driven in real time. */
public final class Run {
    private Run() {
    }

    public static BackendServer backend() throws Exception {
        return BackendServer.start(18480, new File("src/test/resources/config_bundle.json"));
    }

    /** Runs the main looper (and the background pool in real time) until the condition holds or the time is up. */
    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    public static void main(long millis) throws InterruptedException {
        until(() -> false, millis);
    }
}
