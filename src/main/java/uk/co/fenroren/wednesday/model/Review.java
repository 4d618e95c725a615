/*
 * Holds one review's source name, text and URL, set and read through plain accessors.
 */
package uk.co.fenroren.wednesday.model;

import uk.co.fenroren.wednesday.debug.Debug;

public class Review {
	private static final String TAG = "REVIEW";
	
	private String msName;
	private String msText;
	private String msUrl;
	
	public String getName() {
		return msName;
	}
	
	public String getText() {
		return msText;
	}
	
	public String getUrl() {
		return msUrl;
	}
	
	public void setName(String inName) {
		msName = inName;
	}
	
	public void setText(String inText) {
		msText = inText;
	}
	
	public void setUrl(String inUrl) {
		msUrl = inUrl;
	}
	
	/**
	 * Film.log calls this for each review; any field not set logs as null.
	 */
	public void log() {
		Debug.debugTrace(TAG, "msName = " + msName);
		Debug.debugTrace(TAG, "msText = " + msText);
		Debug.debugTrace(TAG, "msUrl = " + msUrl);
	}

}
