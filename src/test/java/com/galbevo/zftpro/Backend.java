/*
 * JUnit rule used by every test class here. Before each test it starts a BackendServer from the
 * seed file on the port of the app's api_base_url, and it stops it afterwards, so server edits
 * made by one test never reach the next. waitFor is how the tests keep in step with the app: the
 * app's requests run on real background threads, so it idles the main looper and polls a condition
 * until it holds or ten seconds pass.
 */
package com.galbevo.zftpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Test rule: the backend stand-in, fresh from its seed, on the port of the app's api_base_url;
 * {@link #waitFor} lets the app's calls (real io threads) finish and idles the main looper.
 */
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // Only the port is taken from the configured base URL, so the server listens where the app
        // already sends its requests.
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        server = new BackendServer("stubs/backend/seed.json").start(url.getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check runs callbacks posted to the main thread, such as request
            // results, so a condition that already holds returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            // fail throws AssertionError, which ends the loop. Between polls, a 20 ms sleep lets
            // the background threads make progress.
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
