/*
 * Holds one user comment with name, location, age and text, set and read through plain accessors.
 */
package uk.co.fenroren.wednesday.model;

import uk.co.fenroren.wednesday.debug.Debug;

public class Comment {
	private static final String TAG = "BASE_FILM";

	private String msName;
	protected String msLocation;
	protected int mnAge;
	protected String msComment;
	
	public String getName() {
		return msName;
	}
	
	public String getLocation() {
		return msLocation;
	}
	
	public int getAge() {
		return mnAge;
	}
	
	public String getComment() {
		return msComment;
	}
	
	public void setName(String inName) {
		msName = inName;
	}
	
	public void setLocation(String inLocation) {
		msLocation = inLocation;
	}
	
	public void setAge(int inAge) {
		mnAge = inAge;
	}
	
	public void setComment(String inComment) {
		msComment = inComment;
	}
	
	/**
	 * Writes all four fields at trace level; age is an int, so an unset age logs as 0, and unset
	 * strings log as null.
	 */
	public void log() {
		Debug.debugTrace(TAG, "msName = " + msName);
		Debug.debugTrace(TAG, "msLocation = " + msLocation);
		Debug.debugTrace(TAG, "mnAge = " + mnAge);
		Debug.debugTrace(TAG, "msComment = " + msComment);
	}
}
