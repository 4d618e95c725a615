/*
 * Covers the 2-for-1 ticket: getting it with an operator number, keeping it across restarts, the
 * Backend's refusals, and the setup screen's pincode and broadband routes. Helpers shorten the
 * console steps: start always begins online, set opens settings and fills one text row, code pulls
 * the six-digit ticket code out of a dump, and sms captures the code the Backend prints when asked
 * to send a text. Ticket codes drawn by the Backend run from 100000 to 999999 and never repeat, so
 * one regex fits them all. Calls to backend.stop rely on the server running in the same JVM as the
 * test.
 */
package uk.co.fenroren.wednesday;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.Console;
import uk.co.fenroren.wednesday.ui.manager.Two4OneResultManager;

public class TicketJobsTest extends ConsoleRun {
    /**
     * Only the mobile number varies; the network is always on.
     */
    private Console start(String msisdn) {
        return start(false, msisdn);
    }

    /** A number that is not the operator's: getting the ticket opens the setup screen. */
    private Console startAtSetup() throws Exception {
        // With no operator number from the Backend, entering an ordinary number in settings row 3
        // sends the get button to the setup screen instead of straight to a ticket.
        Console c = start(null);
        set(c, 3, "07700900123");
        c.run("tap tab_bar_241");
        c.run("tap two4one_btn_get");
        return c;
    }

    private static String code(String screen) {
        // Exactly six digits inside the quotes, matching the Backend's range of 100000 to 999999.
        Matcher m = Pattern.compile("two4one_result_text_2 TextView \"([0-9]{6})\"").matcher(screen);
        assertTrue(screen, m.find());
        return m.group(1);
    }

    /** Sets a settings row through its text popup. */
    private static void set(Console c, int row, String value) throws Exception {
        c.run("key menu");
        c.run("tap menu_settings");
        setting(c, row, value);
    }

    /** Runs the command and returns the code of the SMS the backend sent meanwhile. */
    private static String sms(Console c, String command) throws Exception {
        // System.out is swapped only while the one command runs, and restored in finally so that a
        // failing command does not leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            c.run(command);
        } finally {
            System.setOut(out);
        }
        // The Backend prints "SMS to <number>: <code>" after decrypting the code; the number is in
        // its 44 form.
        Matcher m = Pattern.compile("SMS to 447700900123: (\\S+)").matcher(printed.toString());
        assertTrue(printed.toString(), m.find());
        return m.group(1);
    }

    // J12: an operator number gets the ticket, shown again after a restart, offline from the sorry screen
    @Test
    public void operatorNumberGetsTheTicketShownAgainAfterRestart() throws Exception {
        Console c = start("447700900123");
        c.run("tap tab_bar_241");
        String screen = c.run("tap two4one_btn_get");
        String code = code(screen);
        // The expected date comes from the same method the app uses, so the text matches on
        // whatever day the test runs.
        has(screen, "tab_bar_pin ImageView", "Your 2 for 1 code for Wednesday " + Two4OneResultManager.getNextWednesday()
                + " is", "two4one_result_invite_friend Button");

        c.run("restart");
        // The pin on the tab bar marks a ticket that has been kept, and it must still be there
        // after the restart.
        has(c.screen(), "tab_bar_pin ImageView");
        has(c.run("tap tab_bar_241"), "\"" + code + "\"");

        c.run("restart offline");
        // Offline, the ticket is still reachable from the sorry screen, so the code must be stored
        // on the device.
        has(c.run("tap sorry_btn"), "\"" + code + "\"");
    }

    @Test
    public void withNoMobileNumberGetTicketAsksForOneThenOpensSettings() throws Exception {
        Console c = start(null);
        c.run("tap tab_bar_241");
        has(c.run("tap two4one_btn_get"), "Please enter your mobile number in the settings first.");
        // Button 1 of the popup leads to the six-row settings list.
        has(c.run("tap popup_button_1"), "saved_data_listview ListView (6 rows)");
    }

    @Test
    public void aSecondTicketInTheSameWeekGetsTheOnePerWeekPopup() throws Exception {
        Console c = start("447700900123");
        c.run("tap tab_bar_241");
        code(c.run("tap two4one_btn_get"));
        // The app is installed anew: its saved data is gone, the backend remembers this week's ticket
        RuntimeEnvironment.getApplication().getSharedPreferences("WednesdaySavedData", Context.MODE_PRIVATE).edit()
                .clear().commit();
        // The Backend keys tickets by the number's digits plus the ISO week-based year and week; a
        // repeat in the same week gets KO instead of a new code, and the app shows that as the
        // once-a-week popup.
        c.run("restart");
        c.run("tap tab_bar_241");

        has(c.run("tap two4one_btn_get"), "You have already had your ticket this week.");
    }

    @Test
    public void anAccountThatCannotPayGetsTheNoCreditPopup() throws Exception {
        // The Backend answers NOCASH for numbers listed under nocash in its data, and this number
        // is expected to be one of them.
        Console c = start("447700900666");
        c.run("tap tab_bar_241");

        has(c.run("tap two4one_btn_get"), "Your account has no credit for this request.");
    }

    // J13: text me a pincode, the notice, a wrong then the right pincode
    @Test
    public void setupSendsAPincodeWhoseButtonAndPopupGetTheTicket() throws Exception {
        Console c = start(null);
        set(c, 3, "07700900123");
        // The text popup the pincode uses next is first a settings popup
        set(c, 5, "kettleby.home");
        c.run("tap tab_bar_241");
        c.run("tap two4one_btn_get");
        // Button 2 shows only the explanation; back returns to the setup buttons without sending
        // anything.
        has(c.run("tap two4one_setup_btn_2"), "We send a pincode by text message");
        has(c.run("key back"), "two4one_setup_btn_1 Button");

        // Button 1 asks the Backend to send the pincode, and sms captures its printed text.
        String pincode = sms(c, "tap two4one_setup_btn_1");
        has(c.screen(), "A pincode has been sent to your mobile.");
        has(c.run("tap popup_button_1"), "two4one_btn_pincode Button");
        c.run("tap two4one_btn_pincode");
        // Putting an x in front makes the entry wrong whatever the real pincode is.
        c.run("type popup_textfield_textfield x" + pincode);
        has(c.run("tap popup_textfield_button_ok"), "toast: The pincode is wrong. Please try again.");
        c.run("tap two4one_btn_pincode");
        c.run("type popup_textfield_textfield " + pincode);
        code(c.run("tap popup_textfield_button_ok"));
    }

    // With the server out of reach, neither a pincode sent nor silence
    @Test
    public void aPincodeOrTicketRequestThatCannotReachTheServerGivesTheTechnicalPopup() throws Exception {
        Console c = startAtSetup();
        // Stopping the server after reaching setup makes the next request fail to connect; it must
        // not look like success or give no reply.
        backend.stop();

        String screen = c.run("tap two4one_setup_btn_1");
        has(screen, "A technical problem occurred. Please try again later.");
        assertFalse(screen, screen.contains("A pincode has been sent"));
        c.run("tap popup_button_1");
        // The broadband route, button 3, must fail the same way.
        has(c.run("tap two4one_setup_btn_3"), "A technical problem occurred. Please try again later.");
    }

    @Test
    public void setupGetsTheTicketAsBroadband() throws Exception {
        Console c = startAtSetup();

        code(c.run("tap two4one_setup_btn_3"));
    }

    // The broadband username from settings: none, an unknown one, a known one
    @Test
    public void setupWithTheBroadbandUsernameGivesEachReplyItsScreen() throws Exception {
        Console c = startAtSetup();
        // With no username saved, button 4 gets the general failure.
        has(c.run("tap two4one_setup_btn_4"), "The request failed. Please try again.");
        c.run("tap popup_button_1");

        set(c, 5, "nobody");
        c.run("tap tab_bar_241");
        c.run("tap two4one_btn_get");
        // The Backend trims and lower-cases the username and looks it up among its bbuser rows; an
        // unknown one gets REGFAIL, shown as account-does-not-exist.
        has(c.run("tap two4one_setup_btn_4"), "This account does not exist.");
        c.run("tap popup_button_1");

        set(c, 5, "ada.linnet");
        c.run("tap tab_bar_241");
        c.run("tap two4one_btn_get");
        // A known username gets a normal six-digit code.
        code(c.run("tap two4one_setup_btn_4"));
    }

    // J14: terms, find out more, then invite a friend from the result screen
    @Test
    public void termsFindOutMoreAndInviteAFriend() throws Exception {
        Console c = start("447700900123");
        c.run("tap tab_bar_241");
        // Terms and find-out-more each open a reader screen that back closes, leaving the ticket
        // tab in place.
        has(c.run("tap two4one_btn_terms"), "text_reader_title TextView \"Terms and conditions\"");
        c.run("key back");
        has(c.run("tap two4one_btn_find_out_more"), "find_out_more_question_1 TextView \"How do I get a ticket?\"");
        c.run("key back");
        c.run("tap two4one_btn_get");

        c.run("tap two4one_result_invite_friend");
        // Share builds a chooser around a SEND intent whose text ends with the next Wednesday.
        has(c.run("tap popup_friend_button_1"), "intent: android.intent.action.CHOOSER INTENT=[android.intent.action.SEND",
                "2 for 1 cinema ticket on Wednesday "
                        + Two4OneResultManager.getNextWednesday() + "\"");
        c.run("tap two4one_result_invite_friend");
        has(c.run("tap popup_friend_button_2"), "intent: android.intent.action.PICK data=content://contacts/people");
        // The contact command answers the PICK intent, and the app then dials the picked number.
        has(c.run("contact Ann Lee 07700900555"), "intent: android.intent.action.CALL data=tel:07700900555");
        c.run("tap two4one_result_invite_friend");
        // The third button only closes the popup, leaving the activity showing.
        has(c.run("tap popup_friend_button_3"), "== MainActivity\n");
    }
}
