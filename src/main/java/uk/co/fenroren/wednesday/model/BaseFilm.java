/*
 * Holds a film's title id, name and first character; Film reads the protected id and name
 * directly, and log writes those two at trace level but not the first character.
 */
package uk.co.fenroren.wednesday.model;

import uk.co.fenroren.wednesday.debug.Debug;

public class BaseFilm {
	private static final String TAG = "BASE_FILM";
	
	protected String msTitleId;
	protected String msName;
	private char mnFirstChar;
	
	public String getTitleId() {
		return msTitleId;
	}
	
	public String getName() {
		return msName;
	}
	
	public char getFirstChar() {
		return mnFirstChar;
	}
	
	public void setTitleId(String inTitleId) {
		msTitleId = inTitleId;
	}
	
	public void setName(String inName) {
		msName = inName;
	}
	
	public void setFirstChar(char inFirstChar) {
		mnFirstChar = inFirstChar;
	}
	
	public void log() {
		Debug.debugTrace(TAG, "msTitleId = " + msTitleId);
		Debug.debugTrace(TAG, "msName = " + msName);
	}
}
