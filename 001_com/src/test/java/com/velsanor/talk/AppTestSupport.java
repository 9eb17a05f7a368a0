package com.velsanor.talk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velsanor.server.LocalServers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: starts the local stand-in servers and waits for the app's asynchronous answers.
 * (loggedIn(phone), a logged-in user made through the app's own password login, comes with the login
 * screens: see 001_com/src/test/pending.)
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static void startServers() {
        try {
            LocalServers.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper (and lets the HTTP threads answer) until cond holds, 10 s at most.
     */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
