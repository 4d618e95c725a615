/*
 * Drives the cinema screens through the console against the backend that ConsoleRun starts,
 * reading each printed screen as text. Every test starts from a set GPS fix, so the closest-to-me
 * list is ordered from that point. List order is checked by comparing where texts first appear in
 * the screen dump. The tests also set a postcode through the settings screen and save a favourite
 * that then shows on a film's showtimes.
 */
package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import stubs.Console;
import uk.co.fenroren.wednesday.utils.GPSUtils;

public class CinemasJobsTest extends ConsoleRun {
    private Console console;

    @Before
    public void start() throws Exception {
        // Runs online with no msisdn. start also points the wednesday.portal property at the
        // backend, so it must run before anything reads that property.
        console = start(false, null);
        // Near postcode KB1 2AB
        console.run("gps 51.5050 -0.1150");
    }

    /**
     * Passes only if first occurs and its first occurrence comes before that of second. If second
     * is missing, indexOf gives -1 and the check fails.
     */
    private static void assertBefore(String screen, String first, String second) {
        assertTrue(screen, screen.contains(first) && screen.indexOf(first) < screen.indexOf(second));
    }

    @Test
    public void cinemasTabListsClosestToMeThenToTheSavedPostcodeAndOpensSearch() throws Exception {
        String screen = console.run("tap tab_bar_cinemas");
        // The nearest row's distance, 0.4 miles, prints before the first cinema name, and the
        // cinema names then follow nearest first.
        assertBefore(screen, "\"0.4 miles\"", "\"Lantern Picturehouse\"");
        assertBefore(screen, "\"Lantern Picturehouse\"", "\"Orchard Screens\"");

        screen = console.run("tap btn_closest_to_postcode");
        // With no saved postcode, the postcode list shows only a button that leads to the settings
        // screen.
        has(screen, "no_postcode_btn Button");
        assertTrue(console.run("tap no_postcode_btn").contains("saved_data_listview"));
        // Row 2 of the settings list is the postcode row.
        setting(console, 2, "MF2 3EF");
        screen = console.run("key back");
        has(screen, "btn_closest_to_postcode Button \"closest to MF2 3EF\"");
        // After the new postcode is saved, the list is ordered from it, so a cinema lower down the
        // closest-to-me list now comes first.
        assertBefore(screen, "\"Tidewater Cinema\"", "\"Lantern Picturehouse\"");

        assertTrue(console.run("tap btn_cinema_search").contains("search dialog: "));
        assertTrue(console.run("tap cinema_add_favorite_btn").contains("search dialog: "));
    }

    @Test
    public void cinemaDetailsShowTheCinemaItsFilmsAndSaveItAsFavourite() throws Exception {
        console.run("tap tab_bar_cinemas");
        String screen = console.run("item cinemas_listview 1");
        has(screen, "cinema_details_name TextView \"Orchard Screens\"");
        has(screen, "cinema_details_city TextView \"Kettleby\"");
        has(screen, "cinema_details_postcode TextView \"KB3 7QD\"");
        has(screen, "cinema_details_distance TextView \"2.2 miles\"");
        // The map and call buttons are checked by the intent text the console prints, not by a
        // screen change.
        assertTrue(console.run("tap cinema_details_show_map").contains("intent: android.intent.action.VIEW data=geo:0,0?q=4 Mill Lane Kettleby"));
        assertTrue(console.run("tap cinema_details_call_cinema").contains("intent: android.intent.action.CALL data=tel:01632 960002"));

        assertTrue(console.run("tap cfilm_cover 1").contains("trailer/1002-low.mp4 playing"));
        console.run("key back");
        screen = console.run("item cinema_details_films_list 0");
        assertTrue(screen, screen.contains("film_overview_on_cinema_tab") && screen.contains("\"Amber Harbour\""));
        console.run("key back");

        console.run("tap cinema_details_save_favorite");
        screen = console.run("key back");
        assertBefore(screen, "cinema_favorite_listview", "\"Orchard Screens\"");
        console.run("tap tab_bar_films");
        console.run("item films_listview 0");
        screen = console.run("tap btn_showtimes");
        assertBefore(screen, "film_showtimes_favorite_listview", "\"Orchard Screens\"");
    }

    @Test
    public void aNewFixMovesClosestToMe() throws Exception {
        console.run("tap tab_bar_cinemas");
        // Near postcode AC5 1GH
        console.run("gps 51.4150 0.0400");
        // The new fix is stored at once: GPSUtils reports 51.415 to within 1e-9.
        assertEquals(51.415, GPSUtils.getCurrentLatitude(), 1e-9);

        // Switching to the postcode list and back to closest-to-me rebuilds the list from the new
        // fix.
        console.run("tap btn_closest_to_postcode");
        String screen = console.run("tap btn_closest_to_me");
        assertBefore(screen, "\"0.5 miles\"", "\"Starling Hall\"");
        assertBefore(screen, "\"Starling Hall\"", "\"Lantern Picturehouse\"");
    }
}
