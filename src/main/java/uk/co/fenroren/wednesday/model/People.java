/*
 * Holds a person's name and list of titles; the list starts empty, and setTitles replaces it with
 * the caller's list, which addTitle and getTitles then share.
 */
package uk.co.fenroren.wednesday.model;

import java.util.ArrayList;
import java.util.List;

public class People {
	private static final String TAG = "PEOPLE";
	
	private String msName;
	private List<String> mtTitles = new ArrayList<String>();
	
	public void addTitle(String inTitle) {
		mtTitles.add(inTitle);
	}
	
	public String getName() {
		return msName;
	}
	
	public List<String> getTitles() {
		return mtTitles;
	}
	
	public void setName(String inName) {
		msName = inName;
	}
	
	public void setTitles(List<String> inTitles) {
		mtTitles = inTitles;
	}

}
