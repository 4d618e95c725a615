/*
 * Collects one search's results in five lists (suggested titles, cinemas matched by name, cinemas
 * by location, suggested locations and people), plus a map of section scores keyed by names such
 * as the three SCORE_NAME constants. Lists start empty and grow through the add methods, or the
 * setters swap them out whole; the indexed getters read one entry. getScoreOrder reads the three
 * known scores from the map.
 */
package uk.co.fenroren.wednesday.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResult {
	private List<Film> mtSuggestedTitles = new ArrayList<Film>();
	private List<Cinema> mtCinemasByName = new ArrayList<Cinema>();
	private List<Cinema> mtCinemasByGeo = new ArrayList<Cinema>();
	private List<SuggestedGeo> mtSuggestedGeos = new ArrayList<SuggestedGeo>();
	private List<People> mtPeoples = new ArrayList<People>();
	private HashMap<String, Double> mhScores = new HashMap<String, Double>();
	
	public static final String SCORE_NAME_TITLES = "suggestedTitles";
	public static final String SCORE_NAME_CINEMA = "cinemasByName";
	public static final String SCORE_NAME_PEOPLE = "people";
	
	// get Lists
	
	public List<Film> getSuggestedTitles() {
		return mtSuggestedTitles;
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public Film getSuggestedTitle(int inIndex) {
		return mtSuggestedTitles.get(inIndex);
	}
	
	public List<Cinema> getCinemasByName() {
		return mtCinemasByName;
	}
	
	public Cinema getCinemaByName(int inIndex) {
		return mtCinemasByName.get(inIndex);
	}
	
	public List<Cinema> getCinemasByGeo() {
		return mtCinemasByGeo;
	}
	
	public Cinema getCinemaByGeo(int inIndex) {
		return mtCinemasByGeo.get(inIndex);
	}
	
	public List<SuggestedGeo> getSuggestedGeos() {
		return mtSuggestedGeos;
	}
	
	public SuggestedGeo getSuggestedGeo(int inIndex) {
		return mtSuggestedGeos.get(inIndex);
	}
	
	public List<People> getPeoples() {
		return mtPeoples;
	}
	
	public People getPeople(int inIndex) {
		return mtPeoples.get(inIndex);
	}
	
	// set Lists
	
	public void setSuggestedTitles(List<Film> mtSuggestedTitles) {
		// Each setter stores the caller's list itself, so later add calls append to it, and a null
		// list makes those calls throw.
		this.mtSuggestedTitles = mtSuggestedTitles;
	}
	
	public void setCinemasByName(List<Cinema> mtCinemasByName) {
		this.mtCinemasByName = mtCinemasByName;
	}

	public void setCinemasByGeo(List<Cinema> mtCinemasByGeo) {
		this.mtCinemasByGeo = mtCinemasByGeo;
	}

	public void setSuggestedGeos(List<SuggestedGeo> mtSuggestedGeos) {
		this.mtSuggestedGeos = mtSuggestedGeos;
	}
	
	public void setPeoples(List<People> mtPeoples) {
		this.mtPeoples = mtPeoples;
	}
	
	// add to Lists
	
	public void addTitle(Film inTitle) {
		mtSuggestedTitles.add(inTitle);
	}
	
	public void addCinemaByName(Cinema inCinema) {
		mtCinemasByName.add(inCinema);
	}
	
	public void addCinemaByGeo(Cinema inCinema) {
		mtCinemasByGeo.add(inCinema);
	}
	
	public void addSuggestedGeo(SuggestedGeo inSuggestedGeo) {
		mtSuggestedGeos.add(inSuggestedGeo);
	}
	
	public void addPeople(People inPeople) {
		mtPeoples.add(inPeople);
	}
	
	
	// get hashmap
	
	public HashMap<String, Double> getScores() {
		return mhScores;
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public Double getScore(String inKey) {
		return mhScores.get(inKey);
	}
	
	// get order based on scores
	
	public void getScoreOrder() {
		ArrayList<String> order = new ArrayList<String>();
		
		// Each score starts at -1 to stand for an absent key; a key mapped to null would throw
		// when unboxed into the double.
		double filmScore = -1;
		if(mhScores.containsKey(SearchResult.SCORE_NAME_TITLES)) {
			filmScore = mhScores.get(SearchResult.SCORE_NAME_TITLES);
		}
		double cinemaScore = -1;
		if(mhScores.containsKey(SearchResult.SCORE_NAME_CINEMA)) {
			cinemaScore = mhScores.get(SearchResult.SCORE_NAME_CINEMA);
		}
		double peopleScore = -1;
		if(mhScores.containsKey(SearchResult.SCORE_NAME_PEOPLE)) {
			peopleScore = mhScores.get(SearchResult.SCORE_NAME_PEOPLE);
		}
		
		// Only the titles score is tested here; a stored value of -1 or below counts the same as a
		// missing one.
		if(filmScore > -1) {
			order.add(SCORE_NAME_TITLES);
		}
		
	}
	
	// set hashmap
	
	public void putScore(String inKey, double inValue) {
		// The double is boxed into a Double, and an existing key's score is overwritten.
		mhScores.put(inKey, inValue);
	}
	
	public void setScores(HashMap<String, Double> mhScores) {
		// Replaces the map with the caller's own, so putScore then writes into it.
		this.mhScores = mhScores;
	}

	

}
