package com.jaltalor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Test helpers: the backend stand-in, started for each test class that extends this, and a main looper driven in real time. */
public class Run {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(18480, new File("src/test/resources/config_bundle.json"));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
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
