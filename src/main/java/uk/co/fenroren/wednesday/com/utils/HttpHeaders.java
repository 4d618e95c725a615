/*
 * String constants naming HTTP request or response headers, read as shared keys elsewhere.
 */
package uk.co.fenroren.wednesday.com.utils;

public interface HttpHeaders {
	String LOCATION="location";
	String USER_AGENT="user-agent";
	
	String X_AMP_AID="X_AMP_AID";
	String X_AMP_FP="X_AMP_FP";
	String X_AMP_MID="X_AMP_MID";
	String X_AMP_TID="x_amp_tid";
	
	String MSISDN="MSISDN";
}
