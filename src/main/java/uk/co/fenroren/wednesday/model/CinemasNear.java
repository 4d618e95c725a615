/*
 * A list of Cinema entries that also carries a heading title, a flag for more than one location
 * and the film shown; ArrayList is Serializable, hence serialVersionUID.
 */
package uk.co.fenroren.wednesday.model;

import java.util.ArrayList;

public class CinemasNear extends ArrayList<Cinema> {
	private static final long serialVersionUID = 2574L;
	
	private String msNearTitle;
	private boolean mbMoreThanOneGeo;
	private Film mFilmShown;

	public String getNearTitle() {
		return msNearTitle;
	}
	
	public boolean getMoreThanOneGeo() {
		return mbMoreThanOneGeo;
	}
	
	public Film getFilmShown() {
		return mFilmShown;
	}
	
	public void setNearTitle(String inNearTitle) {
		msNearTitle = inNearTitle;
	}
	
	public void setMoreThanOneGeo(boolean inMoreThanOneGeo) {
		mbMoreThanOneGeo = inMoreThanOneGeo;
	}
	
	public void setFilmShown(Film inFilmShown) {
		mFilmShown = inFilmShown;
	}


}
