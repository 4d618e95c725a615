/*
 * Turns server replies into model objects. Each public method passes its request to getData, which
 * executes it through HttpConnector, rejects any status other than HttpCode.OK, reads the whole
 * body and closes the response. The method then decodes the bytes with the platform default
 * charset, logs the text with a line break after each comma, and hands it to the matching
 * ParsingManager build method. requestAuthSMS and postVote stop after logging, so they only send
 * the request and fail on a bad reply. No state is kept between calls.
 */
package uk.co.fenroren.wednesday.com;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

import uk.co.fenroren.wednesday.com.component.HttpResponse;
import uk.co.fenroren.wednesday.com.parsing.ParsingManager;
import uk.co.fenroren.wednesday.com.utils.HttpCode;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.BaseFilm;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.CinemasNear;
import uk.co.fenroren.wednesday.model.Comment;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.Settings;
import uk.co.fenroren.wednesday.model.UpcomingFilm;
import uk.co.fenroren.wednesday.model.Vote;

/**
 * Handles JSON responses and builds model objects with the information in these responses
 */
public class ResponseBuilder {
	
	/**
	 * Log tag passed to every Debug call in this class.
	 */
	private static final String TAG = "REPONSE_BUILDER";
	
	/**
	 * Returns whatever ParsingManager.buildSettings makes of the reply; any HTTP or read failure
	 * inside getData reaches the caller as an Exception.
	 */
	public static Settings getSettings(HttpRequestBase request) throws Exception{
		Debug.debugTrace(TAG, "getSettings");
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getSettings response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	Debug.debugTrace(TAG, "getSettings end");
        	 return ParsingManager.buildSettings(response);
        }
	}
	
	public static List<Film> getPopularOrLatestFilms(HttpRequestBase  request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getPopularOrLatestFilms response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	 return ParsingManager.buildFilmsList(response);
        }
	}
	
	public static List<BaseFilm> getFilmsAtoZ(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getFilmsAtoZ response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	 return ParsingManager.buildFilmsAtoZ(response);
        }
	}
	
	public static Film getFilmDetails(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getFilmDetails response = "+response.replace(",", ",\n"));
		if(response == null) {
			Debug.debugWarning(TAG, "getFilmDetails response == null");
            return null;
        } else {
        	 return ParsingManager.buildFilmDetailed(response);
        }
	}
	
	public static CinemasNear getCinemasNear(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getCinemasNear response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	return ParsingManager.buildCinemasNear(response);
        }
	}
	 
	public static Cinema getCinemaDetails(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getCinemaDetails response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	return ParsingManager.buildCinemaDetailed(response);
        }
	}
	
	public static List<UpcomingFilm> getComingSoonFilms(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getComingSoonFilms response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	return ParsingManager.buildUpcomingList(response);
        }
	}
	
	/**
	 * The search reply is parsed into a list of plain Object, so callers must check the type of
	 * each element before using it.
	 */
	public static List<Object> search(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporaryLargeString(TAG, "search response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	return ParsingManager.buildSearchResult(response);
        }
	}
	
	public static String getOrangeNumber(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getOrangeNumber response = "+response.replace(",", ",\n"));
		if(response == null) {
            return null;
        } else {
        	return ParsingManager.buildOrangeNumber(response);
        }
	}
	
	/**
	 * The reply body is only logged; success is signalled by returning without an exception.
	 */
	public static void requestAuthSMS(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "requestAuthSMS response = "+response.replace(",", ",\n"));
	}
	
	/**
	 * Unlike the other readers this method has no null branch and returns the key-value map from
	 * ParsingManager.build241Response directly.
	 */
	public static HashMap<String, String> request241Ticket(HttpRequestBase request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "request241Ticket response = "+response.replace(",", ",\n"));
		return ParsingManager.build241Response(response);
	}
	
	/**
	 * Takes an HttpGet rather than the base type, though getData accepts any HttpRequestBase.
	 */
	public static Vote getVote(HttpGet request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getVote response = "+response.replace(",", ",\n"));
		if(response == null) {
          return null;
        } else {
        	return ParsingManager.buildVotes(response);
        }
	}
	
	/**
	 * Sends the request and logs the reply without parsing it; only a failure in getData is
	 * reported, as an Exception.
	 */
	public static void postVote(HttpGet request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getVote response = "+response.replace(",", ",\n"));
	}
	
	public static List<Comment> getComments(HttpGet request) throws Exception{
		String response = new String(getData(request));
		Debug.debugTemporary(TAG, "getComments response = "+response.replace(",", ",\n"));
		if(response == null) {
          return null;
        } else {
        	return ParsingManager.buildComments(response);
        }
	}
	
	/*
	 * Perform a request and return the byte content 
	 * 
	 * @param httpRequest
	 * @return byte[]
	 * @throws Exception
	 */
	private static byte[] getData(HttpRequestBase httpRequest) throws Exception {
		Debug.debugTrace(TAG, "getData");
		try {
			HttpResponse response = HttpConnector.getHttpResponse(httpRequest);
            //Debug
            Header[] headers = response.getHeaders();
            // Headers are logged before the status check, so they appear in the log even for
            // replies that are then rejected.
            for(int i = 0; i < headers.length; i++){
            	Debug.debugTemporary(TAG, "header "+i+" -> "+headers[i].getName()+" = "+headers[i].getValue());
            }
			
			int responseCode = response.getCode();
			// A non-OK status closes the response without reading the body. The exception thrown
			// here is caught by the outer catch below and replaced, so callers see only the
			// message "HTTP request failed" and the status code shows up only in the printed stack
			// trace.
			if(responseCode != HttpCode.OK) {
				response.close();
				throw new Exception("HTTP request failed ["+responseCode+"]");
			}
			// readBody must run before getByteContent, which returns null until the body has been
			// read. The response is closed even when reading fails.
			try {
				response.readBody();
			} finally {
				response.close();
			}
			// Read after close: readBody has already copied the bytes into memory, so closing does
			// not affect them.
			byte[] data = response.getByteContent(); 
			Debug.debugTrace(TAG, "getData end");
			return data;
		} 
		catch (Exception e) {
			e.printStackTrace();
			Debug.debugTrace(TAG, "getData end");
			throw new Exception("HTTP request failed");
		}
	}
}
