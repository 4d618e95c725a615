/*
 * Walks the film details, reviews, comments and showtimes screens through the console. Votes and
 * comments are checked by fetching the backend's own /votes and /comments replies over HTTP, so
 * each assertion sees the state after the app's request. Most tests use the film at row 2 of the
 * latest list; its vote counts give the percentages traced below. Postcodes and favourites are set
 * through the settings screen and the cinema details screen, and the showtimes list is then
 * checked against them.
 */
package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;

import stubs.Console;

/**
 * J4 film details, J5 reviews and comments, J6 showtimes, run through the console against the
 * backend stand-in. Row 2 of the latest films is Amber Harbour (PG, 104 min, votes 40 hit, 12
 * maybe, 5 miss, two comments, shown at Lantern Picturehouse and Orchard Screens).
 */
public class FilmScreensJobsTest extends ConsoleRun {
    private Console console;

    @Before
    public void start() {
        // Runs online with no msisdn.
        console = start(false, null);
    }

    /** What the backend stand-in answers now, to see what the app sent it. */
    private String backend(String pathAndQuery) throws Exception {
        // Sends a plain GET to the backend and reads the whole body as UTF-8. try-with-resources
        // closes the stream even if reading fails.
        try (InputStream in = new URL(backend.url() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void filmDetailsShowTheFilmAndTheRatePopupSendsTheVote() throws Exception {
        String screen = console.run("item films_listview 2");
        has(screen, "film_details_title TextView \"Amber Harbour\"");
        // 104 minutes shows as 1hr 44mins, including the leading space of the displayed value.
        has(screen, "film_details_length_value TextView \" 1hr 44mins\"");
        has(screen, "film_details_director_value TextView \" Nora Quillfeather\"");
        // 40 hit votes of 57 is 70.2%, shown as 70%.
        has(screen, "film_details_rate TextView \"70% hit\"");
        has(screen, "film_details_starring_value TextView \"Elio Brandt, Mira Castellane, Tobias Wren\"");
        has(screen, "film_details_plot_value TextView \"A lighthouse keeper's");
        // The image row must be child 1 of its parent, with the film image directly inside it at
        // this indent.
        has(screen, "[1] - LinearLayout\n              film_image ImageView [image]");
        TextView title = (TextView) console.activity().findViewById(R.id.film_details_title);
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
        // drawable, which must come from the PG icon.
        assertEquals(R.drawable.icon_pg, shadowOf(title.getCompoundDrawables()[2]).getCreatedFromResId());

        screen = console.run("tap film_details_btn_rate");
        has(screen, "popup_rate_title TextView \"What did you think of this film?\"");
        screen = console.run("tap popup_rate_button_3");
        // The vote is checked in the backend's reply rather than on screen: 6 of 58 is 10.3%,
        // reported as 10.
        has(screen, "toast: Thank you for your vote.");
        // 6 miss votes of 58
        assertTrue(backend("/votes?film=1001").contains("{\"answerId\":10013,\"percentage\":10}"));
    }

    @Test
    public void theShowtimesRatePopupSendsMaybeForItsSecondButton() throws Exception {
        console.run("item films_listview 2");
        console.run("tap btn_showtimes");
        console.run("tap film_showtimes_btn_rate");
        // Button 2 is the maybe answer; 13 of 58 is 22.4%, reported as 22.
        console.run("tap popup_rate_button_2");

        // 13 maybe votes of 58
        assertTrue(backend("/votes?film=1001").contains("{\"answerId\":10012,\"percentage\":22}"));
    }

    @Test
    public void reviewsShowVotesReviewsAndCommentsAndTakeAVoteAndAComment() throws Exception {
        console.run("item films_listview 2");
        String screen = console.run("tap btn_reviews");
        has(screen, "film_review_rate_hit TextView \"70% hit\"");
        // Maybe is 12 of 57, or 21.05%. Miss is 5 of 57, or 8.77%, shown as 9%. So the shown
        // percentages are rounded to the nearest whole number, not cut off.
        has(screen, "film_review_rate_maybe TextView \"21% maybe\"");
        has(screen, "film_review_rate_miss TextView \"9% miss\"");
        has(screen, "film_review_text TextView \"A small story told with care.\"");
        has(screen, "film_comment_signature TextView \"- Sam, 34, Kettleby\"");

        screen = console.run("tap film_review_btn_maybe");
        // After one vote all three buttons are disabled, so no second vote can be cast from this
        // screen.
        has(screen, "film_review_btn_hit Button \"Hit\" disabled");
        has(screen, "film_review_btn_miss Button \"Miss\" disabled");
        has(screen, "film_review_btn_maybe Button \"Maybe\" disabled");
        assertTrue(backend("/votes?film=1001").contains("{\"answerId\":10012,\"percentage\":22}"));

        screen = console.run("tap film_review_btn_show_comments");
        // Two rows, one for each of the film's two comments.
        has(screen, "film_comments_list ListView (2 rows)");
        console.run("key back");

        console.run("tap film_review_btn_add_reaction");
        console.run("type edit_name Alice");
        console.run("type edit_comment_text Great fun");
        screen = console.run("tap film_btn_send");
        has(screen, "add_comment_toast_text TextView \"Thank you, your comment has been sent.\"");
        // Only the name and the text were typed, so the age is sent as 0 and the location as an
        // empty string.
        assertTrue(backend("/comments?film=1001").contains("\"name\":\"Alice\",\"age\":0,\"location\":\"\",\"comment\":\"Great fun\""));
        screen = console.run("tap film_review_btn_add_reaction");
        // Opening the form again shows empty fields, so a sent comment clears the form.
        assertTrue(screen, screen.contains("edit_name EditText \"\"") && screen.contains("edit_comment_text EditText \"\""));
    }

    @Test
    public void aFilmWithNoCommentsSaysSoAndACommentWithNoNameIsNotSent() throws Exception {
        console.run("item films_listview 0");
        String screen = console.run("tap btn_reviews");
        // The film at row 0 has no comments: the top-three area shows its empty text and the
        // show-all button is disabled.
        has(screen, "film_review_no_top3 TextView");
        has(screen, "film_review_btn_show_comments Button \"Show all comments\" disabled");

        console.run("tap film_review_btn_add_reaction");
        console.run("type edit_comment_text Great fun");
        screen = console.run("tap film_btn_send");
        has(screen, "toast: Please complete the information.");
        // The backend still holds no comments for film 1006, so nothing was sent when the name was
        // left empty.
        assertEquals("{\"comments\":[]}", backend("/comments?film=1006"));
    }

    @Test
    public void showtimesListCinemasNearMeAndNearThePostcodeAndOpenACinemaWithThisFilm() throws Exception {
        // This fix sits right by a cinema, so that cinema's distance prints as 0.0 miles.
        console.run("gps 51.5010 -0.1190");
        console.run("item films_listview 2");
        String screen = console.run("tap btn_showtimes");
        has(screen, "film_showtimes_add_favorite_btn Button");
        // Each check joins two lines with their indent, so the two texts must be printed on
        // consecutive lines in this order.
        assertTrue(screen, screen.contains("cinema_distance TextView \"0.0 miles\"\n"
                + "                  cinema_name TextView \"Lantern Picturehouse\""));
        assertTrue(screen, screen.contains("cinema_name TextView \"Orchard Screens\"\n"
                + "                  cinema_showtimes TextView \"Wed 12:00, 18:30\""));

        console.run("tap btn_closest_to_postcode");
        screen = console.run("tap no_postcode_btn");
        has(screen, "saved_data_listview ListView");
        // Saving the postcode on row 2 and going back rebuilds the showtimes list around that
        // postcode.
        setting(console, 2, "KB1 2AB");
        screen = console.run("key back");
        has(screen, "btn_closest_to_postcode Button \"closest to KB1 2AB\"");
        has(screen, "cinema_distance TextView \"0.4 miles\"");

        screen = console.run("item film_showtimes_listview 0");
        has(screen, "cinema_details_name TextView \"Lantern Picturehouse\"");
        has(screen, "cinema_details_film_name TextView \"Amber Harbour\"");
        has(screen, "cinema_details_film_showtime TextView \"Wed 13:10, 16:40, 20:15\"");
        screen = console.run("tap cinema_details_invite_friends");
        has(screen, "dialog InviteFriendPopup");
        console.run("tap popup_friend_button_3");

        console.run("tap cinema_details_save_favorite");
        screen = console.run("key back");
        // The trailing newline makes the match end right after the type name, so nothing else may
        // follow on that line.
        has(screen, "film_showtimes_favorite_listview NoScrollingListView\n");
        has(screen, "cinema_postcode TextView \"KB1 2AA\"");
    }

    @Test
    public void aNewPostcodeListsTheCinemasNearItAndAFavouriteNotShowingTheFilmListsItsOwnFilms() throws Exception {
        // A cinema is first saved as a favourite from the cinemas tab, so it appears later on the
        // showtimes favourite list.
        console.run("tap tab_bar_cinemas");
        has(console.run("item cinemas_listview 3"), "cinema_details_name TextView \"Tidewater Cinema\"");
        console.run("tap cinema_details_save_favorite");
        console.run("tap tab_bar_films");
        console.run("item films_listview 2");
        console.run("tap btn_showtimes");
        console.run("tap btn_closest_to_postcode");
        console.run("tap no_postcode_btn");
        setting(console, 2, "KB1 2AB");
        console.run("key back");
        // The postcode is changed a second time through the menu's settings, so the list must
        // follow the later value.
        console.run("key menu");
        console.run("tap menu_settings");
        setting(console, 2, "MF2 3EF");
        String screen = console.run("key back");
        has(screen, "btn_closest_to_postcode Button \"closest to MF2 3EF\"", "cinema_distance TextView \"10.5 miles\"");

        console.run("item film_showtimes_listview 0");
        console.run("key back");
        screen = console.run("item film_showtimes_favorite_listview 0");
        has(screen, "cinema_details_name TextView \"Tidewater Cinema\"");
        // The favourite cinema does not show this film, so its details list only its own films,
        // and this film's title appears nowhere on the screen.
        assertFalse(screen, screen.contains("Amber Harbour"));
    }
}
