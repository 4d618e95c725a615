/*
 * Walks through the settings screen, the menu key's menu, and the back key's path through tab
 * history to the quit prompt, all through Console commands. Values set in settings are checked
 * three ways: as they are shown, where they are used on the cinemas tab, and again after a
 * restart, so they must be saved and not only kept in memory.
 */
package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import stubs.Console;

public class SettingsMenuJobsTest extends ConsoleRun {
    // J15: each row's popup, the values shown and kept; the postcode reaches the cinemas tab
    @Test
    public void settingsShowAndKeepEachValue() throws Exception {
        Console c = start(false, null);
        c.run("key menu");
        c.run("tap menu_settings");
        // Row 1 opens the trailer quality popup, which uses buttons rather than a text field; the
        // choice counts only once OK is tapped.
        c.run("item saved_data_listview 1");
        c.run("tap popup_trailer_quality_btn_high");
        c.run("tap popup_trailer_quality_button_ok");
        setting(c, 2, "KB1 2AB");
        setting(c, 3, "07700900123");
        setting(c, 5, "ada.linnet");
        // The number typed as 07700900123 is expected back as 447700900123: the leading 0 is
        // dropped and 44 is put in front.
        has(c.screen(), "\"High\"", "\"KB1 2AB\"", "\"447700900123\"", "\"ada.linnet\"");
        // The saved postcode is what labels the cinemas tab's closest-to button.
        has(c.run("tap tab_bar_cinemas"), "btn_closest_to_postcode Button \"closest to KB1 2AB\"");

        c.run("restart");
        c.run("key menu");
        // After the restart, the same four values must come back from storage.
        has(c.run("tap menu_settings"), "\"High\"", "\"KB1 2AB\"", "\"447700900123\"", "\"ada.linnet\"");
    }

    // J16: the menu key's menu: settings, feedback, the two links of more_other_links
    @Test
    public void menuOpensSettingsFeedbackAndTheTwoLinks() throws Exception {
        Console c = start(false, null);
        has(c.run("key menu"), "== dialog MyMenu");
        // Six rows match the settings rows used here and in the ticket tests (trailer quality at
        // 1, postcode at 2, mobile at 3, username at 5).
        has(c.run("tap menu_settings"), "saved_data_listview ListView (6 rows)");
        c.run("key menu");
        has(c.run("tap menu_feedback"), "intent: android.intent.action.CHOOSER INTENT=[android.intent.action.SEND "
                + "type=message/rfc822 EMAIL=[feedback@support.example]");
        c.run("key menu");
        // The trailing newline makes the intent's data end exactly at /one, so a longer path would
        // not pass.
        has(c.run("tap menu_orange"), "intent: android.intent.action.VIEW data=" + backend.url() + "/one\n");
        c.run("key menu");
        has(c.run("tap menu_search"), "intent: android.intent.action.VIEW data=" + backend.url() + "/two\n");
    }

    // J17: back walks the films tab's history across a visit to another tab, then asks to quit
    @Test
    public void backWalksTheTabHistoryThenAsksToQuit() throws Exception {
        Console c = start(false, null);
        c.run("item films_listview 0");
        c.run("tap tab_bar_cinemas");
        // Going back to the films tab must bring back the film details opened before the visit,
        // shown by the showtimes button.
        has(c.run("tap tab_bar_films"), "btn_showtimes Button");
        has(c.run("key back"), "films_listview ListView");
        // Once the films tab's history is used up, back asks to quit instead of leaving.
        has(c.run("key back"), "Are you sure you want to quit?");
        String screen = c.run("tap popup_button_2");
        // Button 2 cancels, so the activity must still be running.
        assertFalse(screen, screen.contains("finished"));
        c.run("key back");
        has(c.run("tap popup_button_1"), "== MainActivity finished");
    }
}
