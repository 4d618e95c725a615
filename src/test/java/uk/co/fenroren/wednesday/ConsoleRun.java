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
        // Port 0 lets the backend pick a free port. msisdn is passed to it as given.
        backend = Backend.start(0, msisdn);
        // This has to come before the Console is built. RequestBuilder reads wednesday.portal only
        // when its class is initialised.
        System.setProperty("wednesday.portal", backend.url());
        return new Console(offline);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** On the settings screen, sets a row through its text popup. */
    protected static void setting(Console c, int row, String value) throws Exception {
        // Tapping the row opens that setting's text popup.
        c.run("item saved_data_listview " + row);
        c.run("type popup_textfield_textfield " + value);
        c.run("tap popup_textfield_button_ok");
    }

    /**
     * Each text must appear. On failure the message shows the whole screen.
     */
    protected static void has(String screen, String... texts) {
        for (String text : texts) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }
}
