package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;
import stubs.Console;

/** J9 coming soon, J10 search and J11 trailer player, run from the console against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpcomingSearchTrailerJobsTest {
    private Backend backend;
    private Console c;

    @Before
    public void start() {
        backend = Backend.start(0, null);
        System.setProperty("wednesday.portal", backend.url());
        c = new Console(false);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static void assertHas(String screen, String... parts) {
        for (String part : parts) {
            assertTrue(part + " in\n" + screen, screen.contains(part));
        }
    }

    @Test
    public void comingSoonRowOpensACarouselThatSwipesToItsNeighboursAndStopsAtTheEnds() throws Exception {
        assertHas(c.run("tap tab_bar_upcoming"), "upcoming_listview ListView (3 rows)", "film_trailer_play_icon",
                "upcoming_title TextView \"Hollow Tide\"", "upcoming_date TextView \"2027-02-05\"",
                "upcoming_desc TextView \"A diver finds a town under the reservoir.\"");
        assertHas(c.run("item upcoming_listview 1"), "upcoming_title TextView \"Hollow Tide\"");
        assertHas(c.run("swipe upcoming_slide_zone left"), "upcoming_title TextView \"Juniper Run\"");
        assertHas(c.run("swipe upcoming_slide_zone left"), "upcoming_title TextView \"Juniper Run\"");
        c.run("swipe upcoming_slide_zone right");
        assertHas(c.run("swipe upcoming_slide_zone right"), "upcoming_title TextView \"The Glass Orchard\"");
        assertHas(c.run("swipe upcoming_slide_zone right"), "upcoming_title TextView \"The Glass Orchard\"");

        assertHas(c.run("tap upcoming_image"), "/trailer/2001-low.mp4 playing");
    }

    @Test
    public void theSearchKeyOpensTheDialogAndAQueryListsItsRowsInScoreOrder() throws Exception {
        assertHas(c.run("key search"), "search dialog: \"Search films, cinemas and people\"");

        // The cinema's name starts with the query, the film's only holds it
        String results = c.run("search Lantern");
        assertHas(results, "cinema_name TextView \"Lantern Picturehouse\"", "film_title TextView \"Brass Lanterns\"");
        int cinemas = results.indexOf("film_review_title TextView \"Cinemas\"");
        assertTrue(results, cinemas >= 0 && cinemas < results.indexOf("film_review_title TextView \"Films\""));

        assertHas(c.run("item search_listview 3"), "film_overview_header TextView \"Brass Lanterns\"");
    }

    @Test
    public void aComingSoonFilmOpensItsDetailsAndACinemaItsDetailsOnTheCinemasTab() throws Exception {
        c.run("search Tide");
        assertHas(c.run("item search_listview 3"), "upcoming_title TextView \"Hollow Tide\"");
        c.run("key back");
        assertHas(c.run("item search_listview 1"), "cinema_details_name TextView \"Tidewater Cinema\"");
        assertHas(c.run("key back"), "cinemas_list LinearLayout");
    }

    @Test
    public void aPersonShowsTheirFilmsAndAPlaceStartsANewSearch() throws Exception {
        c.run("search Nora");
        String films = c.run("item search_listview 1");
        assertHas(films, "search_listview ListView (3 rows)", "\"Amber Harbour\"", "\"Copper Kites\"");
        assertFalse(films, films.contains("Nora Quillfeather"));

        assertHas(c.run("search KB"), "TextView \"Places\"", "TextView \"KB1 2AB\"");
        String near = c.run("item search_listview 1");
        assertHas(near, "search_listview ListView (5 rows)", "cinema_distance TextView \"0.4 miles\"\n"
                + "              cinema_name TextView \"Lantern Picturehouse\"");
    }

    @Test
    public void noResultShowsItsTextUntilTheNextSearch() throws Exception {
        String none = c.run("search zzz");
        assertHas(none, "search_no_result TextView \"No results found.\"");
        assertFalse(none, none.contains("search_listview"));

        String next = c.run("search Nora");
        assertHas(next, "\"Nora Quillfeather\"");
        assertFalse(next, next.contains("search_no_result"));
    }

    @Test
    public void theTrailerPlaysTheChosenQualityWithItsControllerAndBackStopsIt() throws Exception {
        c.run("key menu");
        c.run("tap menu_settings");
        c.run("item saved_data_listview 1");
        c.run("tap popup_trailer_quality_btn_high");
        c.run("tap popup_trailer_quality_button_ok");
        c.run("key back");
        c.run("item films_listview 0");

        String video = c.run("tap film_details_frame_image");
        assertHas(video, "== MainActivity landscape", "/trailer/1006-high.mp4 playing 0/60 s");
        assertFalse(video, video.contains("tab_bar") || video.contains("media_controller"));
        c.run("wait 5");
        assertHas(c.run("tap video_videoview"), "media_controller", "time_current TextView \"00:05\"");
        assertHas(c.run("tap pause"), "paused 5/60 s");
        assertHas(c.run("tap pause"), "playing 5/60 s");
        assertHas(c.run("tap ffwd"), "playing 10/60 s");
        assertHas(c.run("tap rew"), "playing 5/60 s");
        assertFalse(c.run("tap video_videoview").contains("media_controller"));

        assertHas(c.run("key back"), "== MainActivity\n", "tab_bar LinearLayout", "film_overview_header");
        assertFalse(((VideoView) c.activity().findViewById(R.id.video_videoview)).isPlaying());
    }

    @Test
    public void theTrailersEndReturnsInPortraitWithTheTabBar() throws Exception {
        c.run("tap tab_bar_upcoming");
        assertHas(c.run("tap upcoming_cover 2"), "== MainActivity landscape", "/trailer/2003-low.mp4 playing");
        assertHas(c.run("wait 59"), "playing 59/60 s");
        assertHas(c.run("wait 1"), "== MainActivity\n", "tab_bar LinearLayout", "upcoming_listview");
    }
}
