package uk.co.fenroren.wednesday.model;

import java.util.ArrayList;

/**
 * A list of cinemas carrying extra search context: the heading title, a multiple-location flag and
 * the film being shown.
 */
public class CinemasNear extends ArrayList<Cinema> {
	/**
	 * Fixed so serialized instances stay readable after field changes.
	 */
	private static final long serialVersionUID = 2574L;
	
	private String msNearTitle;
	/**
	 * Despite the ms prefix this is a boolean; the setter parameter names do not match the fields
	 * either.
	 */
	private boolean msMoreThanOneGeo;
	private Film mFilmShown;

	public String getNearTitle() {
		return msNearTitle;
	}
	
	public boolean getMoreThanOneGeo() {
		return msMoreThanOneGeo;
	}
	
	public Film getFilmShown() {
		return mFilmShown;
	}
	
	public void setNearTitle(String inTitleId) {
		msNearTitle = inTitleId;
	}
	
	public void setMoreThanOneGeo(boolean inName) {
		msMoreThanOneGeo = inName;
	}
	
	public void setFilmShown(Film inFilmShown) {
		mFilmShown = inFilmShown;
	}


}
