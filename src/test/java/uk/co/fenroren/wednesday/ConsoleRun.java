package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;
import stubs.Console;

/** Runs the app in the console against the backend stand-in on a free port, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public abstract class ConsoleRun {
    protected Backend backend;

    protected Console start(boolean offline, String msisdn) {
        backend = Backend.start(0, msisdn);
        System.setProperty("wednesday.portal", backend.url());
        return new Console(offline);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static void has(String screen, String... texts) {
        for (String text : texts) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }
}
