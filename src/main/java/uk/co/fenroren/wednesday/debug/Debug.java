/*
 * Gates Android log output behind a fixed bit mask and offers a simple stopwatch. Each public log
 * method tests its category bit in DEBUG_LEVEL, then writes with Log.i, or with Log.w for
 * warnings. The stopwatch keeps one static start time shared by every caller, so startTimeMeasure
 * must run before either read method, or that method logs a warning instead of a time.
 */
package uk.co.fenroren.wednesday.debug;

import android.util.Log;

public class Debug {
	private static final String TAG = "DEBUG";
	
	/**
	 * Start time in milliseconds; 0 means no measure is running.
	 */
	private static long mnTime = 0;
	
	private static final int CUT_STRING_LENGTH = 200;
	
	private static final int DEBUG_TEMP = 0x0001;		// 1
	private static final int DEBUG_PERM = 0x0010;			// 16
	private static final int DEBUG_INFO = 0x0100;			// 256
	private static final int DEBUG_TRACE = 0x1000;		// 4096
	private static final int DEBUG_WARNING = 0x10000;		// 65536
	
	/**
	 * Each flag is a different bit one hex digit apart, so the sum equals OR-ing them; all five
	 * are set, so every category logs, and dropping one term silences only that category.
	 */
	private static final int DEBUG_LEVEL = DEBUG_TEMP + DEBUG_PERM + DEBUG_INFO + DEBUG_TRACE + DEBUG_WARNING;	// 69905;
	
	private static boolean debugTempAvailable() {
		return (DEBUG_LEVEL&DEBUG_TEMP)==DEBUG_TEMP;
	}
	
	private static boolean debugPermAvailable() {
		return (DEBUG_LEVEL&DEBUG_PERM)==DEBUG_PERM;
	}
	
	private static boolean debugInfoAvailable() {
		return (DEBUG_LEVEL&DEBUG_INFO)==DEBUG_INFO;
	}
	
	private static boolean debugTraceAvailable() {
		return (DEBUG_LEVEL&DEBUG_TRACE)==DEBUG_TRACE;
	}
	
	private static boolean debugWarningAvailable() {
		return (DEBUG_LEVEL&DEBUG_WARNING)==DEBUG_WARNING;
	}
	
	public static void debugTemporaryLargeString(String inTag, String inText) {
		if(debugTempAvailable() == false) {
			return;
		}
		
		// The test is strict greater-than: 450 characters log as 200, 200, then 50, while exactly
		// 200 skip the loop and log once. A null text throws on length().
		while(inText.length() > CUT_STRING_LENGTH) {
			Log.i(inTag, inText.substring(0*CUT_STRING_LENGTH, 1*CUT_STRING_LENGTH));
			inText = inText.substring(1*CUT_STRING_LENGTH);
		}
		
		Log.i(inTag, inText);
 	}
	
	public static void debugTemporary(String inTag, String inText) {
		if(debugTempAvailable() == false) {
			return;
		}
		
		Log.i(inTag, inText);
 	}
	
	public static void debugPermanent(String inTag, String inText) {
		if(debugPermAvailable() == false) {
			return;
		}
		
		Log.i(inTag, inText);
	}
	
	public static void debugInfo(String inTag, String inText) {
		if(debugInfoAvailable() == false) {
			return;
		}
		
		Log.i(inTag, inText);
	}
	
	public static void debugTrace(String inTag, String inText) {
		if(debugTraceAvailable() == false) {
			return;
		}
		
		Log.i(inTag, inText);
	}
	
	public static void debugWarning(String inTag, String inText) {
		if(debugWarningAvailable() == false) {
			return;
		}
		
		Log.w(inTag, inText);
	}
	
	public static void startTimeMeasure() {
		mnTime = System.currentTimeMillis();
	}
	
	public static void getCurrentTimeMeasure( boolean inRestart ) {
		
		// Elapsed time is wall-clock milliseconds. With inRestart true the start is cleared to 0,
		// so the next read warns until startTimeMeasure runs again.
		if( mnTime > 0 ) {
			Debug.debugPermanent(TAG, "-- Current time measure : " + (System.currentTimeMillis()-mnTime) );
			if( inRestart ) {
				mnTime = 0;
			}
		} else {
			Debug.debugWarning(TAG, "-- startTimeMeasure hasn't been called before");
		}
	}
	
	public static void getCurrentTimeMeasureAndReset() {
		
		if( mnTime > 0 ) {
			Debug.debugPermanent(TAG, "-- Current time measure : " + (System.currentTimeMillis()-mnTime) );
			// Restarts from now, so the next read measures from this point.
			startTimeMeasure();
		} else {
			Debug.debugWarning(TAG, "-- startTimeMeasure hasn't been called before");
		}
	}
}
