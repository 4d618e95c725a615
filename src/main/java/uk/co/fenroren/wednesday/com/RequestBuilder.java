/*
 * Builds the HttpGet or HttpPost for each service call from three strings joined as they are: the
 * proxy prefix, the portal domain, and a fixed path with its query. Both prefixes are static and
 * shared. setProxyUrl and setPortalDomain therefore change every request built afterwards, but not
 * a request already built. String query values pass through encode; numbers and booleans are
 * appended as Java prints them.
 */
package uk.co.fenroren.wednesday.com;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds one request per service call: proxy + portal domain + path + query.
 */
public class RequestBuilder {
	
	/**
	 * Empty by default, so URLs start with the portal domain. A proxy value is prepended with no
	 * separator, so the domain must be able to follow it directly.
	 */
	private static String sProxyUrl = "";
	/**
	 * Until the settings arrive the portal domain comes from the system property wednesday.portal.
	 */
	private static String sPortalDomain = System.getProperty("wednesday.portal", "http://localhost:8080");
	
	public static void setProxyUrl(String proxyUrl) {
		sProxyUrl = proxyUrl;
	}
	
	public static void setPortalDomain(String portalDomain) {
		sPortalDomain = portalDomain;
	}
	
	private static String url(String pathAndQuery) {
		return sProxyUrl+sPortalDomain+pathAndQuery;
	}
	
	private static HttpGet get(String pathAndQuery) {
		return new HttpGet(url(pathAndQuery));
	}
	
	private static String encode(String value) {
		try {
			// Form encoding in UTF-8: a space becomes +, and & or = are escaped, so a value cannot
			// split the query into extra parameters.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			return value;
		}
	}
	
	public static HttpGet getSettings() {
		return get("/settings");
	}
	
	public static HttpGet getLatestFilms() {
		return get("/films/latest");
	}
	
	public static HttpGet getPopularFilms() {
		return get("/films/popular");
	}
	
	public static HttpGet getFilmsAtoZ(String letter) {
		return get("/films/az?letter="+encode(letter));
	}
	
	public static HttpGet getFilmDetails(String titleId) {
		return get("/films/details?id="+encode(titleId));
	}
	
	public static HttpGet getCinemasNearBySingleGeo(String singleGeo) {
		return get("/cinemas/near?geo="+encode(singleGeo));
	}
	
	public static HttpGet getCinemasNearByLoc(double lat, double lng) {
		// Doubles are printed in Java's default form. For example, 51.505 and -0.115 give
		// lat=51.505&lng=-0.115. A value below 0.001 in size prints in E notation, so 0.0001 gives
		// 1.0E-4.
		return get("/cinemas/near?lat="+lat+"&lng="+lng);
	}
	
	public static HttpGet getCinemasNearBySingleGeoShowingFilm(String singleGeo, String titleId) {
		return get("/cinemas/near?geo="+encode(singleGeo)+"&film="+encode(titleId));
	}
	
	public static HttpGet getCinemasNearByLocShowingFilm(double lat, double lng, String titleId) {
		return get("/cinemas/near?lat="+lat+"&lng="+lng+"&film="+encode(titleId));
	}
	
	public static HttpGet getCinemaDetails(String venueId) {
		return get("/cinemas/details?id="+encode(venueId));
	}
	
	public static HttpGet getComingSoonFilms() {
		return get("/comingsoon");
	}
	
	public static HttpGet getVote(int ediId) {
		return get("/votes?film="+ediId);
	}
	
	public static HttpGet postVote(int answerId) {
		// The vote goes out as a GET, with the answer id in the query.
		return get("/votes/post?answer="+answerId);
	}
	
	public static HttpGet getComments(int ediId, int howMany, int from) {
		return get("/comments?film="+ediId+"&howMany="+howMany+"&from="+from);
	}
	
	public static HttpPost postComments(int ediId, String name, String location, int age, String comment) throws UnsupportedEncodingException {
		// Comments go as a POST with a UTF-8 form body, so the text fields need no encode call.
		// The UnsupportedEncodingException from the entity constructor is declared rather than
		// caught.
		HttpPost request = new HttpPost(url("/comments"));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("film", String.valueOf(ediId)));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("location", location));
		params.add(new BasicNameValuePair("age", String.valueOf(age)));
		params.add(new BasicNameValuePair("comment", comment));
		request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return request;
	}
	
	public static HttpGet search(String query) {
		return get("/search?q="+encode(query));
	}
	
	public static HttpGet searchFilmsWithPerson(String name) {
		return get("/search/person?name="+encode(name));
	}
	
	public static HttpGet getOrangeNumber() {
		return get("/orangenumber");
	}
	
	public static HttpGet requestAuthSMS(String number, String encCode) {
		return get("/sms?number="+encode(number)+"&code="+encode(encCode));
	}
	
	/**
	 * The number arrives already URL-encoded.
	 */
	public static HttpGet get241Ticket(String encodedNumber, boolean mobile) {
		// mobile is appended as the literal true or false.
		return get("/ticket?number="+encodedNumber+"&mobile="+mobile);
	}
	
	public static HttpGet get241TicketWithBbuser(String encodedNumber, String bbuser) {
		return get("/ticket?number="+encodedNumber+"&bbuser="+encode(bbuser));
	}
}
