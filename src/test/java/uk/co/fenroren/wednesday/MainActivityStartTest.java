/*
 * Checks what the first screen looks like under each start-up condition: a normal start, no
 * network, a tablet with only wifi, a Backend that cannot be reached, and a start that gets an
 * operator number. Most tests use start; the unreachable-Backend test builds its Console itself so
 * that it can point the app at a dead address first.
 */
package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.Backend;
import stubs.Console;

public class MainActivityStartTest extends ConsoleRun {
    @Test
    public void startShowsTheLatestFilmsNewestFirst() throws Exception {
        String screen = start(false, null).screen();

        has(screen, "tab_bar LinearLayout");
        has(screen, "films_listview ListView (6 rows)");
        // Release dates are compared as text, newest first, so the newer title must come earlier
        // in the dump.
        assertTrue(screen, screen.indexOf("\"Driftwood Parade\"") < screen.indexOf("\"Brass Lanterns\""));
    }

    @Test
    public void withNoNetworkTheSorryScreenShowsInsteadOfTheTabBar() throws Exception {
        // The first argument turns the network off, and the sorry layout takes the place of the
        // tab bar.
        String screen = start(true, null).screen();

        has(screen, "sorry RelativeLayout");
        assertFalse(screen, screen.contains("tab_bar"));
    }

    @Test
    public void aWifiOnlyTabletStartsOnItsWifi() throws Exception {
        Console console = start(true, null);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Removing the mobile network and marking wifi as connected leaves wifi as the only way
        // online; the restart must then load the list, showing that wifi alone counts as online.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        has(console.run("restart"), "films_listview ListView (6 rows)");
    }

    @Test
    public void withTheBackendDownTheSorryScreenShows() throws Exception {
        // Port 0 lets the system choose a free port; stopping the server at once leaves a valid
        // URL that refuses every connection.
        backend = Backend.start(0, null);
        backend.stop();
        System.setProperty("wednesday.portal", backend.url());
        // The Console is built directly, after the property is set, so the app starts against the
        // dead URL.
        String screen = new Console(false).screen();

        has(screen, "sorry RelativeLayout");
        assertFalse(screen, screen.contains("tab_bar"));
    }

    @Test
    public void theOperatorNumberIsDecryptedAndStored() throws Exception {
        start(false, "447700900123");

        // The Backend hands the number out AES-encrypted from /orangenumber; the app must keep the
        // plain digits after decrypting them.
        assertEquals("447700900123", MainActivity.getMobileNumber());
        assertTrue(MainActivity.isOrangeNumber());
    }
}
