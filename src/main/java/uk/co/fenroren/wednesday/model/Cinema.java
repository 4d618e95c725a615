/*
 * Plain data holder for one cinema venue: address, contact details, facility text, coordinates,
 * distance and the films shown there. Each value is stored by a setter and read back unchanged by
 * its getter, with no checks or conversion. Unset strings stay null and unset numbers read zero,
 * while the film list is created empty with the object and grows only through addFilm or through
 * the list that getFilmsList returns.
 */
package uk.co.fenroren.wednesday.model;

import java.util.ArrayList;
import java.util.List;

import uk.co.fenroren.wednesday.debug.Debug;

public class Cinema {
	private static final String TAG = "CINEMA";
	
	private String msVenueId;
	private String msTitle;
	/**
	 * Unset distance reads 0.0, the same as a real distance of zero.
	 */
	private double mnDistance;
	private boolean mbIsOrangeWednesday;
	/**
	 * Unset coordinates read 0.0, so an unset position cannot be told apart from one at 0,0 by
	 * value alone.
	 */
	private double mnLat;
	private double mnLng;
	private String msMapUrl;
	private String msBuildingNumber;
	private String msStreet;
	private String msTown;
	private String msCounty;
	private String msPostCode;
	private String msPhone;
	private String msContact;
	private String msEmail;
	private String msTransport;
	private String msAircon;
	private String msBookAhead;
	private String msCreditCard;
	private String msDeaf;
	private String msBus;
	private String msDisabled;
	private String msDressCode;
	/**
	 * An int, so an unset screen reads 0.
	 */
	private int mnScreen;
	private String msWebSite;
	private String msShowtimes;
	/**
	 * Created empty with the object, so addFilm works with no setup; no setter can replace this
	 * list.
	 */
	private List<Film> mtFilms = new ArrayList<Film>();
	
	public void addFilm(Film inFilm) {
		// Appends without checking for duplicates, so adding the same film twice lists it twice.
		mtFilms.add(inFilm);
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it change this cinema's films.
	 */
	public List<Film> getFilmsList() {
		return mtFilms;
	}
	
	public String getVenueId() {
		return msVenueId;
	}
	
	public String getTitle() {
		return msTitle;
	}
	
	public double getDistance() {
		return mnDistance;
	}
	
	public boolean isOrangeWednesday() {
		return mbIsOrangeWednesday;
	}
	
	public double getLat() {
		return mnLat;
	}
	
	public double getLng() {
		return mnLng;
	}
	  
	public String getMapUrl() {
		return msMapUrl;
	}
	
	public String getBuildingNumber() {
		return msBuildingNumber;
	}
	
	public String getStreet() {
		return msStreet;
	}
	
	public String getTown() {
		return msTown;
	}
	
	public String getCounty() {
		return msCounty;
	}
	
	public String getPostCode() {
		return msPostCode;
	}
	
	public String getPhone() {
		return msPhone;
	}
	
	public String getContact() {
		return msContact;
	}
	
	public String getEmail() {
		return msEmail;
	}
	
	public String getTransport() {
		return msTransport;
	}
	
	public String getAircon() {
		return msAircon;
	}
	
	public String getBookAhead() {
		return msBookAhead;
	}
	
	public String getCreditCard() {
		return msCreditCard;
	}
	
	public String getDeaf() {
		return msDeaf;
	}
	
	public String getBus() {
		return msBus;
	}
	
	public String getDisabled() {
		return msDisabled;
	}
	
	public String getDressCode() {
		return msDressCode;
	}
	
	public int getScreen() {
		return mnScreen;
	}
	
	public String getWebSite() {
		return msWebSite;
	}
	
	public String getShowtimes() {
		return msShowtimes;
	}
	
	public void setVenueId(String inVenueId) {
		msVenueId = inVenueId;
	}
	
	public void setTitle(String inTitle) {
		msTitle = inTitle;
	}
	
	public void setDistance(double inDistance) {
		mnDistance = inDistance;
	}
	
	public void setIsOrangeWednesday(boolean inIsOrangeWednesday) {
		mbIsOrangeWednesday = inIsOrangeWednesday;
	}
	
	public void setLat(double inLat) {
		mnLat = inLat;
	}
	
	public void setLng(double inLng) {
		mnLng = inLng;
	}
	
	public void setMapUrl(String inMapUrl) {
		msMapUrl = inMapUrl;
	}
	
	public void setBuildingNumber(String inBuildingNumber) {
		msBuildingNumber = inBuildingNumber;
	}
	
	public void setStreet(String inStreet) {
		msStreet = inStreet;
	}
	
	public void setTown(String inTown) {
		msTown = inTown;
	}
	
	public void setCounty(String inCounty) {
		msCounty = inCounty;
	}
	
	public void setPostCode(String inPostCode) {
		msPostCode = inPostCode;
	}
	
	public void setPhone(String inPhone) {
		msPhone = inPhone;
	}
	
	public void setContact(String inContact) {
		msContact = inContact;
	}
	
	public void setEmail(String inEmail) {
		msEmail = inEmail;
	}
	
	public void setTransport(String inTransport) {
		msTransport = inTransport;
	}
	
	public void setAircon(String inAircon) {
		msAircon = inAircon;
	}
	
	public void setBookAhead(String inBookAhead) {
		msBookAhead = inBookAhead;
	}
	
	public void setCreditCard(String inCreditCard) {
		msCreditCard = inCreditCard;
	}
	
	public void setDeaf(String inDeaf) {
		msDeaf = inDeaf;
	}
	
	public void setBus(String inBus) {
		msBus = inBus;
	}
	
	public void setDisabled(String inDisabled) {
		msDisabled = inDisabled;
	}
	
	public void setDressCode(String inDressCode) {
		msDressCode = inDressCode;
	}
	
	public void setScreen(int inScreen) {
		mnScreen = inScreen;
	}
	
	public void setWebSite(String inWebSite) {
		msWebSite = inWebSite;
	}
	
	public void setShowtimes(String inShowtimes) {
		// Logs the raw text at the temporary debug level before storing it unchanged.
		Debug.debugTemporary(TAG, "showtimes = " + inShowtimes);
		msShowtimes = inShowtimes;
	}
	
}
