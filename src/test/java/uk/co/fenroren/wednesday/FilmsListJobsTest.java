/*
 * Runs the films lists and the advert panel as a user would, sending text commands to a Console
 * and checking the screen dump each command returns, by substring and by the order in which
 * substrings appear. Before each test, start gives a fresh console with the network on and no
 * mobile number, so each test begins on the latest-films list that the local Backend serves. The
 * last test builds an A–Z adapter directly, without the console, to check how a letter is mapped
 * to a position.
 */
package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import stubs.Console;
import uk.co.fenroren.wednesday.model.BaseFilm;
import uk.co.fenroren.wednesday.ui.adapter.FilmsListAZAdapter;

/** J2 films lists and J3 advert panel, run through the console against the backend stand-in. */
public class FilmsListJobsTest extends ConsoleRun {
    /**
     * Rebuilt before every test, so no screen state carries over between tests.
     */
    private Console console;

    @Before
    public void start() {
        console = start(false, null);
    }

    @Test
    public void popularAndAToZListsFastScrollByLetterAndRowsOpenTheFilmOrItsTrailer() throws Exception {
        // The Backend sorts /films/popular by the first vote count, highest first, so comparing
        // the two indexes checks the order of the rows.
        String screen = console.run("tap btn_popular");
        assertTrue(screen, screen.indexOf("\"Amber Harbour\"") < screen.indexOf("\"Cold Meridian\""));

        screen = console.run("tap btn_az");
        // Rows where a new letter group starts carry a film_az_header; row 5 is where the C group
        // starts.
        has(screen, "az_films_listview ListView (10 rows)\n");
        has(screen, "[5] films_az_row LinearLayout\n              film_az_header TextView \"C\"");
        // The top tenth of the 26-letter strip is the letter C, whose header is row 5
        screen = console.run("touch az_fastscroll 0.95 0.1");
        // The fast-scroll touch has to move the selection to the first row of the C group, not
        // only scroll the list.
        has(screen, "az_films_listview ListView (10 rows) row 5 selected");

        screen = console.run("tap btn_latest_release");
        has(screen, "films_listview ListView (6 rows)");
        // With no film_az_title left in the dump, the A–Z list has been replaced, not just hidden
        // under the latest list.
        assertFalse(screen, screen.contains("film_az_title"));

        // Row 0 is the newest film because the Backend sorts /films/latest by release-date text,
        // latest first.
        screen = console.run("item films_listview 0");
        has(screen, "film_overview_header TextView \"Driftwood Parade\"");
        console.run("key back");
        // Tapping the cover of row 1 plays the trailer straight away; "-low" is the quality used
        // while the trailer setting is still unchanged.
        screen = console.run("tap film_cover 1");
        has(screen, "/trailer/1003-low.mp4 playing");
    }

    @Test
    public void theAdvertHidesAfterFourSecondsOrOnItsTabAndATapOpensItsLink() throws Exception {
        // At start the advert shows its hide tab, and its image must have loaded from the
        // Backend's /img/ PNG.
        assertTrue(console.screen().contains("advert_click_hide"));
        assertNotNull(((ImageView) console.activity().findViewById(R.id.advert)).getDrawable());

        // Five seconds is past the four-second limit, so only the show tab should be left.
        String screen = console.run("wait 5");
        assertTrue(screen, screen.contains("advert_click_show") && !screen.contains("advert_click_hide"));
        console.run("tap advert_click_show");
        screen = console.run("tap advert_click_hide");
        has(screen, "advert_click_show");

        console.run("tap advert_click_show");
        screen = console.run("tap advert");
        // The advert link is built on the Backend's own URL, so it changes with the port the
        // Backend runs on.
        has(screen, "intent: android.intent.action.VIEW data=" + backend.url() + "/advert");
    }

    @Test
    public void aLetterWithNoFilmsScrollsToTheTopWhenNoFilmStartsWithA() {
        BaseFilm film = new BaseFilm();
        film.setFirstChar('b');
        FilmsListAZAdapter adapter = new FilmsListAZAdapter(console.activity(), List.of(film), R.layout.films_az_list_row);

        // Section 25 is the last of 26 letters; with only a "b" film, the expected position is 0,
        // the top of the list.
        assertEquals(0, adapter.getPositionForSection(25));
    }
}
