package uk.co.fenroren.wednesday.com.parsing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.fenroren.wednesday.debug.Debug;

/**
 * Basic JSON parser to avoid to blow up an exception each time a key
 * isn't on the json object
 */
public class BasicParser {
	
	/**
	 * A missing key gives "" rather than null, so callers cannot tell an absent key from an empty
	 * value. The failure is logged as a stack trace.
	 */
	public static String getString(JSONObject jsObject, String key){
		String value = "";
		try {
			value = jsObject.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * getInt, getBoolean and getDouble return 0, false and 0.0 for an absent or mistyped key, the
	 * same as a genuine value of that kind.
	 */
	public static int getInt(JSONObject jsObject, String key){
		int i = 0;
		try {
			i = jsObject.getInt(key);
		} catch (JSONException e) {
			Debug.debugWarning("JSON", "the key "+key+" dosn't exist in this json object");
		}
		return i;
	}
	
	public static boolean getBoolean(JSONObject jsObject, String key){
		boolean b = false;
		try {
			b = jsObject.getBoolean(key);
		} catch (JSONException e) {
			Debug.debugWarning("JSON", "the key "+key+" dosn't exist in this json object");
		}
		return b;
	}
	
	public static double getDouble(JSONObject jsObject, String key){
		double d = 0.0d;
		try {
			d = jsObject.getDouble(key);
		} catch (JSONException e) {
			Debug.debugWarning("JSON", "the key "+key+" dosn't exist in this json object");
		}
		return d;
	}
	
	/**
	 * Returns null, not an empty array, so callers must null-check before iterating.
	 */
	public static JSONArray getJSONArray(JSONObject jsObject, String key){
		JSONArray jsArray = null;
		try {
			jsArray = jsObject.getJSONArray(key);
		} catch (JSONException e) {
			Debug.debugWarning("JSON", "the key "+key+" dosn't exist or it's not an array in this json object");
		}
		return jsArray;
	}
	
	// Returns the text between the opening char at startParenth and its matching closing char, or null if none
	protected static String getBlock(String entireBlock, int startParenth, char start, char end){
		int startBlock = startParenth;
		int endBlock = 0;
		boolean foundEndBlock = false;
		String subBlock = "";
		int s = entireBlock.indexOf(start, startBlock+1);
		int e = entireBlock.indexOf(end, startBlock+1);
		// Nested opening chars not yet closed
		int depth = 0;

		// Each pass takes the nearer of the next opening and closing chars. Example "(a(b)c)"
		// from 0: s=2, e=4, so one level deeper; then s=-1, e=4 closes it; then e=6 ends the
		// block, so the result is "a(b)c".
		while(!foundEndBlock){
			
			// An unmatched opening char yields null.
			if(e == -1)
			{
				subBlock = null;
				break;
			}
			
			if((s == -1 || s > e) && depth > 0)
			{
				depth--;
				e = entireBlock.indexOf(end, e+1);
				continue;
			}
			
			if(s == -1 && e!=-1)
			{
				endBlock = e;
				subBlock = entireBlock.substring(startBlock+1, endBlock);
				foundEndBlock = true;
			}
			
			if(s > e)
			{
				endBlock = e;
				subBlock = entireBlock.substring(startBlock+1, endBlock);
				foundEndBlock = true;
			}
		
			if(s < e)
			{
				depth++;
				s = entireBlock.indexOf(start, s+1);
			}
		}
        return subBlock;
	}

}
