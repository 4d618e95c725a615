/*
 * Holds the details of one upcoming film as mutable fields filled through setters: an integer id,
 * text such as titles, certificate, release date and descriptions, two image references and three
 * trailer strings. Most getters return a field unchanged. getTrailer instead asks MainActivity
 * about the connection on every call and picks a trailer from the answer. log() writes all fields
 * under a banner to the debug trace.
 */
package uk.co.fenroren.wednesday.model;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.debug.Debug;

public class UpcomingFilm {

	private static final String TAG = "FILM"; 
	
	private int mnEdiId;
	private String msCertificate;
	/**
	 * The release date is kept as the string given, with no parsing, so its format is whatever the
	 * setter receives.
	 */
	private String msReleaseDate;
	private String msLongTitle;
	private String msShortTitle;
	private String msDescription;
	private String msLongDescription;
	private String msRollOverText;
	
	private String msImage43;
	private String msImage169;
	/**
	 * Three trailer variants; getTrailer chooses only between the high and low ones.
	 */
	private String msTrailerLow;
	private String msTrailerMedium;
	private String msTrailerHigh;

	public int getEdiId() {
		return this.mnEdiId;
	}
	
	public String getCertificate() {
		return this.msCertificate;
	}
	
	public String getReleaseDate() {
		return this.msReleaseDate;
	}
	
	public String getImage43() {
		return this.msImage43;
	}

	public String getLongTitle() {
		return this.msLongTitle;
	}

	public String getShortTitle() {
		return this.msShortTitle;
	}

	public String getImage169() {
		return this.msImage169;
	}
	
	/**
	 * The connection is checked at call time, so two calls can return different strings if the
	 * network state changes between them. When MainActivity.isWifiConnected() is true the high
	 * variant is returned, otherwise the low one. No fallback is applied, so if the chosen variant
	 * was never set the result is null even when the other is present.
	 */
	public String getTrailer() {
		if(MainActivity.isWifiConnected()) {
			return this.msTrailerHigh;
		}
		else {
			return this.msTrailerLow;
		}
	}
	
	public String getDescription() {
		return this.msDescription;
	}
	
	public String getLongDescription() {
		return this.msLongDescription;
	}
	
	public String getRollOverText() {
		return this.msRollOverText;
	}
	
	public void setEdiId(int ediId) {
		this.mnEdiId = ediId;
	}
	
	public void setCertificate(String certificate) {
		this.msCertificate = certificate;
	}
	
	public void setReleaseDate(String releaseDate) {
		this.msReleaseDate = releaseDate;
	}
	
	public void setLongTitle(String longTitle) {
		this.msLongTitle = longTitle;
	}
	
	public void setShortTitle(String shortTitle) {
		this.msShortTitle = shortTitle;
	}
	
	public void setImage43(String image43) {
		this.msImage43 = image43;
	}

	public void setImage169(String image169) {
		this.msImage169 = image169;
	}
	
	public void setTrailerLow(String TrailerLow) {
		this.msTrailerLow = TrailerLow;
	}
	
	public void setTrailerMedium(String TrailerMedium) {
		this.msTrailerMedium = TrailerMedium;
	}
	
	public void setTrailerHigh(String TrailerHigh) {
		this.msTrailerHigh = TrailerHigh;
	}
	
	public void setDescription(String description) {
		this.msDescription = description;
	}
	
	public void setLongDescription(String longDescription) {
		this.msLongDescription = longDescription;
	}
	
	public void setRollOverText(String rollOverText) {
		this.msRollOverText = rollOverText;
	}
	
	/**
	 * Three banner lines mark the start of each film in the trace, then come one line per field
	 * and a blank line that separates it from the next film's output.
	 */
	public void log() {
		Debug.debugTrace(TAG, "*************************************************************");
		Debug.debugTrace(TAG, "********************* NEW UPCOMING FILM *********************");
		Debug.debugTrace(TAG, "*************************************************************");
		Debug.debugTrace(TAG, "mnEdiId = " + this.mnEdiId);
		Debug.debugTrace(TAG, "msCertificate = " + this.msCertificate);
		Debug.debugTrace(TAG, "msLongDescription = " + this.msLongDescription);
		Debug.debugTrace(TAG, "msReleaseDate = " + this.msReleaseDate);
		Debug.debugTrace(TAG, "msDescription = " + this.msDescription);
		Debug.debugTrace(TAG, "msLongTitle = " + this.msLongTitle);
		Debug.debugTrace(TAG, "msShortTitle = " + this.msShortTitle);
		Debug.debugTrace(TAG, "msImage43 = " + this.msImage43);
		Debug.debugTrace(TAG, "msImage169 = " + this.msImage169);
		Debug.debugTrace(TAG, "msTrailerLow = " + this.msTrailerLow);
		Debug.debugTrace(TAG, "msTrailerMedium = " + this.msTrailerMedium);
		Debug.debugTrace(TAG, "msTrailerHigh = " + this.msTrailerHigh);
		Debug.debugTrace(TAG, "msRollOverText = " + this.msRollOverText);
		Debug.debugTrace(TAG, " ");
	}
}
