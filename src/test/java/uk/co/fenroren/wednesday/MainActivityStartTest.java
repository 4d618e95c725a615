package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;
import stubs.Console;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private Backend backend;

    private Console start(boolean offline, String msisdn, boolean backendUp) {
        backend = Backend.start(0, msisdn);
        System.setProperty("wednesday.portal", backend.url());
        if (!backendUp) {
            backend.stop();
        }
        return new Console(offline);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void startShowsTheLatestFilmsNewestFirst() throws Exception {
        String screen = start(false, null, true).screen();

        assertTrue(screen, screen.contains("tab_bar LinearLayout"));
        assertTrue(screen, screen.contains("films_listview ListView (6 rows)"));
        assertTrue(screen, screen.indexOf("\"Driftwood Parade\"") < screen.indexOf("\"Brass Lanterns\""));
    }

    @Test
    public void withNoNetworkTheSorryScreenShowsInsteadOfTheTabBar() throws Exception {
        String screen = start(true, null, true).screen();

        assertTrue(screen, screen.contains("sorry RelativeLayout"));
        assertFalse(screen, screen.contains("tab_bar"));
    }

    @Test
    public void withTheBackendDownTheSorryScreenShows() throws Exception {
        String screen = start(false, null, false).screen();

        assertTrue(screen, screen.contains("sorry RelativeLayout"));
        assertFalse(screen, screen.contains("tab_bar"));
    }

    @Test
    public void theOperatorNumberIsDecryptedAndStored() throws Exception {
        start(false, "447700900123", true);

        assertEquals("447700900123", MainActivity.getMobileNumber());
        assertTrue(MainActivity.isOrangeNumber());
    }
}
