package com.selmetor.sangnabao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * What the tests need of the host: the backend stand-in, started once per Robolectric sandbox before
 * the app reads its address, and a wait that lets worker threads and the main looper run.
 */
public class Host {
    private static BackendStandIn server;

    public static BackendStandIn server() throws IOException {
        if (server == null) {
            server = BackendStandIn.start();
            System.setProperty("sangnabao.serverAddr", server.url());
        }
        return server;
    }

    //runs the main looper, 100 ms of its clock at a time, until done holds; 15 s at most
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
