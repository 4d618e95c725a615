/*
 * Wraps one private shared-preferences file of user settings: favourite cinema details, postcode,
 * mobile number, username, trailer quality, the customer flag, and the 241 state and ticket. Each
 * setter writes through the editor and commits at once, while each getter reads with a fixed
 * default. Changing the mobile number or the username also resets the 241 state to not ready.
 */
package uk.co.fenroren.wednesday.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.GregorianCalendar;

public class SavedData {
	
	private SharedPreferences settings;
	
	private static final String PREFS_NAME = "WednesdaySavedData";
	private static final String KEY_CODE = "code";
	private static final String KEY_FAVORITE_CINEMA_ID = "favorite_cinema_id";
	private static final String KEY_FAVORITE_CINEMA_NAME = "favorite_cinema_name";
	private static final String KEY_FAVORITE_CINEMA_POSTCODE = "favorite_cinema_postcode";
	private static final String KEY_FAVORITE_CINEMA_TOWN = "favorite_cinema_town";
	private static final String KEY_FAVORITE_CINEMA_STREET = "favorite_cinema_street";
	private static final String KEY_FAVORITE_CINEMA_NUMBER = "favorite_cinema_number";
	private static final String KEY_POSTCODE = "postcode";
	private static final String KEY_MOBILE_NUMBER = "mobile_number";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_TRAILER_QUALITY = "trailer_quality";
	private static final String KEY_CUSTOMER = "customer";
	private static final String KEY_241_READY = "ready";
	
	// Keys for ticket
	private static final String KEY_241_TICKET_NUMBER = "241_ticket_number";
	private static final String KEY_241_TICKET_DATE_YEAR = "241_ticket_date_year";
	private static final String KEY_241_TICKET_DATE_MONTH = "241_ticket_date_month";
	private static final String KEY_241_TICKET_DATE_DAY = "241_ticket_date_day";
	
	// Is that an Orange number ?
	private static final String KEY_IS_ORANGE_NUMBER = "is_orange_number";
	
	/**
	 * This field is static, so every instance shares it. Each new SavedData replaces it with the
	 * editor of its own preferences, and all instances then commit through the latest one.
	 */
	private static SharedPreferences.Editor editor;
	
	public final static int QUALITY_LOW = 0;
	public final static int QUALITY_MEDIUM = 1;
	public final static int QUALITY_HIGH = 2;
	public final static int QUALITY_AUTO = 3;
	
	/**
	 * Returns a new wrapper on each call, which also replaces the shared editor.
	 */
	public static final SavedData loadSettings(Context context)
	{
		return new SavedData(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
	}
	
	private SavedData(SharedPreferences settings) {
		this.settings = settings;
		editor = settings.edit();
	}
	
	/**
	 * commit writes synchronously and returns whether it succeeded, but that result is not read
	 * here.
	 */
	private void save() {
		editor.commit();
	}
	
	public final String getCode() {
		return settings.getString(KEY_CODE, null);
	}

	public final void setCode(String code) {
		editor.putString(KEY_CODE, code);
		save();
	}
	
	public final String getFavoriteCinemaId() {
		return settings.getString(KEY_FAVORITE_CINEMA_ID, null);
	}
	
	public final void setFavoriteCinemaId(String cinemaId) {
		editor.putString(KEY_FAVORITE_CINEMA_ID, cinemaId);
		save();
	}
	
	public final String getFavoriteCinemaName() {
		return settings.getString(KEY_FAVORITE_CINEMA_NAME, null);
	}
	
	public final void setFavoriteCinemaName(String cinemaName) {
		editor.putString(KEY_FAVORITE_CINEMA_NAME, cinemaName);
		save();
	}
	
	public final String getFavoriteCinemaPostcode() {
		return settings.getString(KEY_FAVORITE_CINEMA_POSTCODE, null);
	}
	
	public final void setFavoriteCinemaPostcode(String cinemaPostcode) {
		editor.putString(KEY_FAVORITE_CINEMA_POSTCODE, cinemaPostcode);
		save();
	}
	
	public final String getFavoriteCinemaTown() {
		return settings.getString(KEY_FAVORITE_CINEMA_TOWN, null);
	}
	
	public final void setFavoriteCinemaTown(String cinemaTown) {
		editor.putString(KEY_FAVORITE_CINEMA_TOWN, cinemaTown);
		save();
	}
	
	public final String getFavoriteCinemaStreet() {
		return settings.getString(KEY_FAVORITE_CINEMA_STREET, null);
	}
	
	public final void setFavoriteCinemaStreet(String cinemaStreet) {
		editor.putString(KEY_FAVORITE_CINEMA_STREET, cinemaStreet);
		save();
	}
	
	public final String getFavoriteCinemaNumber() {
		return settings.getString(KEY_FAVORITE_CINEMA_NUMBER, null);
	}
	
	public final void setFavoriteCinemaNumber(String cinemaNumber) {
		editor.putString(KEY_FAVORITE_CINEMA_NUMBER, cinemaNumber);
		save();
	}
	
	public final String getPostcode() {
		return settings.getString(KEY_POSTCODE, null);
	}
	
	public final void setPostcode(String postcode) {
		// An empty string deletes the key, so getPostcode returns null again. A null argument
		// throws on equals.
		if(postcode.equals("")) editor.remove(KEY_POSTCODE);
		else editor.putString(KEY_POSTCODE, postcode);
		save();
	}
	
	public final String getMobileNumber() {
		return settings.getString(KEY_MOBILE_NUMBER, null);
	}
	
	public final void setMobileNumber(String mobileNumber) {
		if(mobileNumber.equals("")) editor.remove(KEY_MOBILE_NUMBER);
		else {
			// An 11-character number keeps its last 10 characters after a 44 prefix, so
			// 07700900123 becomes 447700900123. Any other length is stored as given.
			if(mobileNumber.length() == 11) {
				// Number is in national format => translate to international format
				editor.putString(KEY_MOBILE_NUMBER, "44" + mobileNumber.substring(mobileNumber.length() - 10));
			} else editor.putString(KEY_MOBILE_NUMBER, mobileNumber);
		}
		// Whatever we write in here, we know that it's not an Orange number
		editor.putBoolean(KEY_IS_ORANGE_NUMBER, false);
		// set241State commits on its own, so its commit also saves the number and flag written
		// above; the following save commits again.
		set241State(TWO_FOR_ONE_NOT_READY);
		save();
	}
	
	public final String getUsername() {
		return settings.getString(KEY_USERNAME, "");
	}
	
	/**
	 * Changing the username also drops the 241 state back to not ready, committing twice in the
	 * same way as setMobileNumber.
	 */
	public final void setUsername(String username) {
		editor.putString(KEY_USERNAME, username);
		set241State(TWO_FOR_ONE_NOT_READY);
		save();
	}
	
	/**
	 * Returns QUALITY_AUTO (3) when the quality was never set. The setter stores any int without
	 * checking that it lies from 0 to 3.
	 */
	public final int getTrailerQuality() {
		return settings.getInt(KEY_TRAILER_QUALITY, QUALITY_AUTO);
	}
	
	public final void setTrailerQuality(int quality) {
		editor.putInt(KEY_TRAILER_QUALITY, quality);
		save();
	}
	
	public final boolean getIsCustomer() {
		return settings.getBoolean(KEY_CUSTOMER, false);
	}
	
	public final void setIsCustomer(boolean isCustomer) {
		editor.putBoolean(KEY_CUSTOMER, isCustomer);
		save();
	}
	
	public final int get241State() {
		// Holds one of the TWO_FOR_ONE constants below and defaults to not ready (0).
		return settings.getInt(KEY_241_READY, TWO_FOR_ONE_NOT_READY);
	}
	
	public final void set241State(int readyState) {
		editor.putInt(KEY_241_READY, readyState);
		save();
	}
	
	public final static int TWO_FOR_ONE_NOT_READY = 0;
	public final static int TWO_FOR_ONE_READY_WITH_ORANGE_NUMBER = 1;
	public final static int TWO_FOR_ONE_READY_WITH_BROADBAND = 2;
	
	public final int get241TicketNumber() {
		return settings.getInt(KEY_241_TICKET_NUMBER, 0);
	}
	
	/**
	 * Stamps the ticket with today's date from the device clock. GregorianCalendar months are
	 * zero-based, so January is stored as 0.
	 */
	public final void set241TicketNumber(int ticketNumber) {
		editor.putInt(KEY_241_TICKET_NUMBER, ticketNumber);
		GregorianCalendar date = new GregorianCalendar();
		editor.putInt(KEY_241_TICKET_DATE_YEAR, date.get(GregorianCalendar.YEAR));
		editor.putInt(KEY_241_TICKET_DATE_MONTH, date.get(GregorianCalendar.MONTH));
		editor.putInt(KEY_241_TICKET_DATE_DAY, date.get(GregorianCalendar.DAY_OF_MONTH));
		save();
	}
	
	public final boolean isOrangeNumber() {
		// Default false
		return settings.getBoolean(KEY_IS_ORANGE_NUMBER, false);
	}
	
	public final void setIsOrangeNumber(boolean isOrangeNumber) {
		editor.putBoolean(KEY_IS_ORANGE_NUMBER, isOrangeNumber);
		save();
	}
	
	/**
	 * Each of the three date getters returns 0 when no ticket has been stamped, so a year of 0
	 * marks an unset date.
	 */
	public final int get241TicketYear() {
		return settings.getInt(KEY_241_TICKET_DATE_YEAR, 0);
	}
	
	public final int get241TicketMonth() {
		return settings.getInt(KEY_241_TICKET_DATE_MONTH, 0);
	}
	
	public final int get241TicketDay() {
		return settings.getInt(KEY_241_TICKET_DATE_DAY, 0);
	}
}
