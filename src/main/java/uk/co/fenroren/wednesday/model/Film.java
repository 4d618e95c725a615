/*
 * Extends BaseFilm with the full details of one film: credits, ratings, images, trailer URLs,
 * description, reviews, photos, comments, vote and showtimes. Most values go in through setters
 * and come back unchanged through getters. The three trailer URLs have setters but no getters of
 * their own; getTrailer picks one of them from the trailer quality and Wi-Fi state reported by
 * MainActivity. log writes the fields at trace level, then each review through Review.log and each
 * photo URL.
 */
package uk.co.fenroren.wednesday.model;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.utils.SavedData;

public class Film extends BaseFilm {
	private static final String TAG = "FILM";

	private String msReadableId;
	private int mnEdiId;
	private String msCertificate;
	private String msDirector;
	private String msAuthor;
	private String msCast;
	private String msYear;				// not a date but only a string
	private String msCategory;
	private String msRunningTime;
	/**
	 * Both are ints and read 0 when unset.
	 */
	private int mnStarRating;
	private int mnEvents;
	
	private String msReleaseDate;
	private String msThumbSmall;
	private String msThumbLarge;
	private String msImage43;
	private String msImage169;
	
	private Vote mVote;
	
	/**
	 * No getters for these three; getTrailer chooses among them.
	 */
	private String msTrailerLow;
	private String msTrailerMedium;
	private String msTrailerHigh;
	
	private String msDescription;
	
	/**
	 * These three lists have no initializer and stay null until their setters run; getters return
	 * the stored list itself.
	 */
	private List<Review> mReviews;
	private List<String> mPhotos;
	private List<Comment> mComments;
	
	private String msShowtimes;
	
	public String getReadableId() {
		return msReadableId;
	}
	  
	public int getEdiId() {
		return mnEdiId;
	}
	  
	public String getCertificate() {
		return msCertificate;
	}
	  
	public String getDirector() {
		return msDirector;
	}
	  
	public String getAuthor() {
		return msAuthor;
	}
	  
	public String getCast() {
		return msCast;
	}
	  
	public String getYear() {
		return msYear;
	}
	  
	public String getCategory() {
		return msCategory;
	}
	  
	public String getRunningTime() {
		return msRunningTime;
	}
	  
	public int getStarRating() {
		return mnStarRating;
	}
	  
	public int getEvents() {
		return mnEvents;
	}
	  
	public String getReleaseDate() {
		return msReleaseDate;
	}
	  
	public String getThumbSmall() {
		return msThumbSmall;
	}
	  
	public String getThumbLarge() {
		return msThumbLarge;
	}
	  
	public String getImage43() {
		return msImage43;
	}
	  
	public String getImage169() {
		return msImage169;
	}
	  
	public Vote getVote() {
		return mVote;
	}
	  
	public String getShowtimes() {
		return msShowtimes;
	}
	
	/**
	 * Returns null whenever the chosen URL was never set.
	 */
	public String getTrailer() {
		String trailer = null;
		// Quality and Wi-Fi state are read on each call, so the same Film can return different
		// URLs as settings or connectivity change.
		switch(MainActivity.getTrailerQuality()) {
			// Low, medium and high take their own URL with no fallback, so a missing URL for that
			// quality returns null.
			case SavedData.QUALITY_LOW:
				trailer = msTrailerLow;
				break;
				
			case SavedData.QUALITY_MEDIUM:
				trailer = msTrailerMedium;
				break;
				
			case SavedData.QUALITY_HIGH:
				trailer = msTrailerHigh;
				break;
				
			// On Wi-Fi auto picks the high URL, otherwise the low one; the medium URL comes back
			// only when medium is chosen explicitly.
			case SavedData.QUALITY_AUTO:
				if(MainActivity.isWifiConnected()) {
					trailer = msTrailerHigh;
				} else {
					trailer = msTrailerLow;
				}
				break;
				
			// Any other quality value takes the same path as auto.
			default:
				if (MainActivity.isWifiConnected()) {
					trailer = msTrailerHigh;
				} else {
					trailer = msTrailerLow;
				}
				break;
		}
		
		return trailer;
	}
	
	public String getDescription() {
		return msDescription;
	}
	
	public List<Review> getReviews() {
		return mReviews;
	}
	
	public List<String> getPhotos() {
		return mPhotos;
	}
	
	public List<Comment> getComments() {
		return mComments;
	}
	  
	public void setReadableId(String readableId) {
		msReadableId = readableId;
	}
	  
	public void setEdiId(int ediId) {
		mnEdiId = ediId;
	}
	  
	public void setCertificate(String certificate) {
		msCertificate = certificate;
	}
	  
	public void setDirector(String director) {
		msDirector = director;
	}
	  
	public void setAuthor(String author) {
		msAuthor = author;
	}
	  
	public void setCast(String cast) {
		msCast = cast;
	}
	  
	public void setYear(String year) {
		msYear = year;
	}
	  
	public void setCategory(String category) {
		msCategory = category;
	}
	  
	public void setRunningTime(String runningTime) {
		msRunningTime = runningTime;
	}
	  
	public void setStarRating(int starRating) {
		mnStarRating = starRating;
	}
	  
	public void setEvents(int events) {
		mnEvents = events;
	}
	  
	public void setReleaseDate(String releaseDate) {
		msReleaseDate = releaseDate;
	}
	  
	public void setThumbSmall(String thumbSmall) {
		msThumbSmall = thumbSmall;
	}
	  
	public void setThumbLarge(String thumbLarge) {
		msThumbLarge = thumbLarge;
	}
	  
	public void setImage43(String image43) {
		msImage43 = image43;
	}
	  
	public void setImage169(String image169) {
		msImage169 = image169;
	}
	  
	public void setTrailerLow(String trailerLow) {
		msTrailerLow = trailerLow;
	}
	  
	public void setTrailerMedium(String trailerMedium) {
		msTrailerMedium = trailerMedium;
	}
	  
	public void setTrailerHigh(String trailerHigh) {
		msTrailerHigh = trailerHigh;
	}
	  
	public void setDescription(String description) {
		msDescription = description;
	}
	
	public void setReviews(List<Review> reviews) {
		mReviews = reviews;
	}
	
	public void setPhotos(List<String> photos) {
		mPhotos = photos;
	}
	
	public void setVote(Vote vote) {
		mVote = vote;
	}
	
	public void setShowtimes(String showtimes) {
		// Logs the raw text at the temporary level before storing it unchanged.
		Debug.debugTemporary(TAG, "showtimes = " + showtimes);
		msShowtimes = showtimes;
	}
	
	public void setComments(List<Comment> comments) {
		mComments = comments;
	}
	
	/**
	 * Overrides BaseFilm.log and writes the inherited id and name itself rather than calling
	 * super.
	 */
	@Override
	public void log() {
		// Release date, vote, comments and showtimes are not written.
		Debug.debugTrace(TAG, "****************************************************");
		Debug.debugTrace(TAG, "********************* NEW FILM *********************");
		Debug.debugTrace(TAG, "****************************************************");
		
		Debug.debugTrace(TAG, "msTitleId = " + msTitleId);
		Debug.debugTrace(TAG, "msReadableId = " + msReadableId);
		Debug.debugTrace(TAG, "mnEdiId = " + mnEdiId);
		Debug.debugTrace(TAG, "msName = " + msName);
		Debug.debugTrace(TAG, "msCertificate = " + msCertificate);
		Debug.debugTrace(TAG, "msDirector = " + msDirector);
		Debug.debugTrace(TAG, "msAuthor = " + msAuthor);
		Debug.debugTrace(TAG, "msCast = " + msCast);
		Debug.debugTrace(TAG, "msYear = " + msYear);
		Debug.debugTrace(TAG, "msCategory = " + msCategory);
		Debug.debugTrace(TAG, "msRunningTime = " + msRunningTime);
		Debug.debugTrace(TAG, "mnStarRating = " + mnStarRating);
		Debug.debugTrace(TAG, "mnEvents = " + mnEvents);
		Debug.debugTrace(TAG, "msThumbSmall = " + msThumbSmall);
		Debug.debugTrace(TAG, "msThumbLarge = " + msThumbLarge);
		Debug.debugTrace(TAG, "msImage43 = " + msImage43);
		Debug.debugTrace(TAG, "msImage169 = " + msImage169);
		Debug.debugTrace(TAG, "msTrailerLow = " + msTrailerLow);
		Debug.debugTrace(TAG, "msTrailerMedium = " + msTrailerMedium);
		Debug.debugTrace(TAG, "msTrailerHigh = " + msTrailerHigh);
		Debug.debugTrace(TAG, "msDescription = " + msDescription);
		Debug.debugTrace(TAG, " ");
		
		// Null lists are skipped; an empty list writes nothing.
		if(mReviews != null) {
			for(Review r : mReviews) {
				Debug.debugTrace(TAG, "NEW REVIEW");
				r.log();
			}
		}
		
		if(mPhotos != null) {
			for(String s : mPhotos) {
				Debug.debugTrace(TAG, "NEW PHOTO = " + s);
			}
		}
	  }

}
