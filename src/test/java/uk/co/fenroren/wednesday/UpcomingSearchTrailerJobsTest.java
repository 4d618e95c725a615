/*
 * Drives the coming-soon carousel, search, and the full-screen trailer player through Console
 * commands, checking the dump after each step. Search results depend on how the Backend scores
 * matches: 3 for the whole text, 2 for its start, 1 anywhere in it. A higher-scoring section is
 * listed first, and each section's header takes a row of its own.
 */
package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;

import stubs.Console;

/** J9 coming soon, J10 search and J11 trailer player, run from the console against the backend stand-in. */
public class UpcomingSearchTrailerJobsTest extends ConsoleRun {
    /**
     * Rebuilt before every test, each time online with no mobile number.
     */
    private Console c;

    @Before
    public void start() {
        c = start(false, null);
    }

    @Test
    public void comingSoonRowOpensACarouselThatSwipesToItsNeighboursAndStopsAtTheEnds() throws Exception {
        // Three rows match the Backend's coming-soon rows.
        has(c.run("tap tab_bar_upcoming"), "upcoming_listview ListView (3 rows)", "film_trailer_play_icon",
                "upcoming_title TextView \"Hollow Tide\"", "upcoming_date TextView \"2027-02-05\"",
                "upcoming_desc TextView \"A diver finds a town under the reservoir.\"");
        has(c.run("item upcoming_listview 1"), "upcoming_title TextView \"Hollow Tide\"");
        // Swiping left moves to the next film; repeating it on the last film leaves the same
        // title, so the carousel stops instead of wrapping round.
        has(c.run("swipe upcoming_slide_zone left"), "upcoming_title TextView \"Juniper Run\"");
        has(c.run("swipe upcoming_slide_zone left"), "upcoming_title TextView \"Juniper Run\"");
        c.run("swipe upcoming_slide_zone right");
        // Two swipes right return to the first film, and a third stays on it.
        has(c.run("swipe upcoming_slide_zone right"), "upcoming_title TextView \"The Glass Orchard\"");
        has(c.run("swipe upcoming_slide_zone right"), "upcoming_title TextView \"The Glass Orchard\"");

        // The carousel now shows the first film, so its own trailer plays, at low quality.
        has(c.run("tap upcoming_image"), "/trailer/2001-low.mp4 playing");
    }

    @Test
    public void theSearchKeyOpensTheDialogAndAQueryListsItsRowsInScoreOrder() throws Exception {
        has(c.run("key search"), "search dialog: \"Search films, cinemas and people\"");

        // The cinema's name starts with the query, the film's only holds it
        String results = c.run("search Lantern");
        has(results, "cinema_name TextView \"Lantern Picturehouse\"", "film_title TextView \"Brass Lanterns\"");
        int cinemas = results.indexOf("film_review_title TextView \"Cinemas\"");
        // "Lantern" starts the cinema's name (score 2) but only appears inside the film's title
        // (score 1), so the Cinemas header must come before the Films header.
        assertTrue(results, cinemas >= 0 && cinemas < results.indexOf("film_review_title TextView \"Films\""));

        // With headers counted as rows, the order is Cinemas header, cinema, Films header, film,
        // so the film is row 3.
        has(c.run("item search_listview 3"), "film_overview_header TextView \"Brass Lanterns\"");
    }

    @Test
    public void aComingSoonFilmOpensItsDetailsAndACinemaItsDetailsOnTheCinemasTab() throws Exception {
        c.run("search Tide");
        // "Tide" starts the cinema's name (2) and appears inside the coming-soon title (1), so the
        // cinema is row 1 and the coming-soon film is row 3.
        has(c.run("item search_listview 3"), "upcoming_title TextView \"Hollow Tide\"");
        c.run("key back");
        has(c.run("item search_listview 1"), "cinema_details_name TextView \"Tidewater Cinema\"");
        // Back from a cinema's details opened through search lands on the cinemas tab's list.
        has(c.run("key back"), "cinemas_list LinearLayout");
    }

    @Test
    public void aPersonShowsTheirFilmsAndAPlaceStartsANewSearch() throws Exception {
        c.run("search Nora");
        // Row 1 is the person; the Backend finds their films by matching the director or any cast
        // name, ignoring case.
        String films = c.run("item search_listview 1");
        has(films, "search_listview ListView (3 rows)", "\"Amber Harbour\"", "\"Copper Kites\"");
        // The person's films replace the results, so the person's own row is gone.
        assertFalse(films, films.contains("Nora Quillfeather"));

        // A query that starts a postcode is listed under Places; row 1 then runs a new search for
        // the whole postcode.
        has(c.run("search KB"), "TextView \"Places\"", "TextView \"KB1 2AB\"");
        String near = c.run("item search_listview 1");
        // An exact postcode match gives cinemas near it, nearest first, with distances rounded to
        // two places.
        has(near, "search_listview ListView (5 rows)", "cinema_distance TextView \"0.4 miles\"\n"
                + "              cinema_name TextView \"Lantern Picturehouse\"");
    }

    @Test
    public void noResultShowsItsTextUntilTheNextSearch() throws Exception {
        String none = c.run("search zzz");
        has(none, "search_no_result TextView \"No results found.\"");
        assertFalse(none, none.contains("search_listview"));

        String next = c.run("search Nora");
        has(next, "\"Nora Quillfeather\"");
        // A search with results must remove the earlier no-result text, not add to it.
        assertFalse(next, next.contains("search_no_result"));

        c.run("search zzz");
        // As a person's row does
        c.activity().showPeopleFilms("Nora Quillfeather");
        String films = c.run("show");
        has(films, "search_listview ListView (3 rows)");
        assertFalse(films, films.contains("search_no_result"));
    }

    @Test
    public void theTrailerPlaysTheChosenQualityWithItsControllerAndBackStopsIt() throws Exception {
        c.run("key menu");
        c.run("tap menu_settings");
        // Row 1 holds the trailer quality, which is set to high here so the player can be checked
        // for it.
        c.run("item saved_data_listview 1");
        c.run("tap popup_trailer_quality_btn_high");
        c.run("tap popup_trailer_quality_button_ok");
        c.run("key back");
        c.run("item films_listview 0");

        String video = c.run("tap film_details_frame_image");
        // Row 0 is the newest film, and its trailer plays in landscape at high quality from 0 of
        // 60 seconds.
        has(video, "== MainActivity landscape", "/trailer/1006-high.mp4 playing 0/60 s");
        // Full screen hides the tab bar, and the controller is not shown until the video is
        // tapped.
        assertFalse(video, video.contains("tab_bar") || video.contains("media_controller"));
        c.run("wait 5");
        has(c.run("tap video_videoview"), "media_controller", "time_current TextView \"00:05\"");
        has(c.run("tap pause"), "paused 5/60 s");
        has(c.run("tap pause"), "playing 5/60 s");
        // Fast forward moves from 5 to 10 seconds, and rewind moves back to 5.
        has(c.run("tap ffwd"), "playing 10/60 s");
        has(c.run("tap rew"), "playing 5/60 s");
        // A second tap on the video hides the controller.
        assertFalse(c.run("tap video_videoview").contains("media_controller"));

        has(c.run("key back"), "== MainActivity\n", "tab_bar LinearLayout", "film_overview_header");
        // Back has to stop the video, not only return to portrait.
        assertFalse(((VideoView) c.activity().findViewById(R.id.video_videoview)).isPlaying());
    }

    @Test
    public void theTrailersEndReturnsInPortraitWithTheTabBar() throws Exception {
        c.run("tap tab_bar_upcoming");
        has(c.run("tap upcoming_cover 2"), "== MainActivity landscape", "/trailer/2003-low.mp4 playing");
        // At 59 of 60 seconds the trailer is still playing in landscape.
        has(c.run("wait 59"), "playing 59/60 s");
        // One more second reaches the end, which by itself returns to portrait with the tab bar
        // and the coming-soon list.
        has(c.run("wait 1"), "== MainActivity\n", "tab_bar LinearLayout", "upcoming_listview");
    }
}
