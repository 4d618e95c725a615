/*
 * Gives the rest of the app one static method per service call. Each method takes a request from
 * RequestBuilder and passes it to the ResponseBuilder method that turns the reply into model
 * objects. postComments is the exception: it sends through HttpConnector itself and checks only
 * the status code. Nothing is caught here, so any failure reaches the caller as an exception.
 */
package uk.co.fenroren.wednesday.com;

import java.util.HashMap;
import java.util.List;

import uk.co.fenroren.wednesday.com.component.HttpResponse;
import uk.co.fenroren.wednesday.com.utils.HttpCode;
import uk.co.fenroren.wednesday.model.BaseFilm;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.CinemasNear;
import uk.co.fenroren.wednesday.model.Comment;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.Settings;
import uk.co.fenroren.wednesday.model.UpcomingFilm;
import uk.co.fenroren.wednesday.model.Vote;

/**
 * The service calls: each builds its request and hands it to the matching ResponseBuilder method.
 */
public class HttpService {
	
	/**
	 * RequestBuilder reads the portal domain when the request is built, so this call goes to
	 * whatever domain is set at that moment.
	 */
	public static Settings getSettings() throws Exception {
		return ResponseBuilder.getSettings(RequestBuilder.getSettings());
	}
	
	public static List<Film> getLatestFilms() throws Exception {
		return ResponseBuilder.getPopularOrLatestFilms(RequestBuilder.getLatestFilms());
	}
	
	/**
	 * Latest and popular films share one parser; only the request path differs.
	 */
	public static List<Film> getPopularFilms() throws Exception {
		return ResponseBuilder.getPopularOrLatestFilms(RequestBuilder.getPopularFilms());
	}
	
	public static List<BaseFilm> getFilmsAtoZ(String letter) throws Exception {
		return ResponseBuilder.getFilmsAtoZ(RequestBuilder.getFilmsAtoZ(letter));
	}
	
	public static Film getFilmDetails(String titleId) throws Exception {
		return ResponseBuilder.getFilmDetails(RequestBuilder.getFilmDetails(titleId));
	}
	
	/**
	 * The four cinemas-near calls differ in how the place is given (a single geo string, or a
	 * latitude and longitude) and in whether the list is limited to one film. All four go through
	 * the same getCinemasNear parser.
	 */
	public static CinemasNear getCinemasNearBySingleGeo(String singleGeo) throws Exception {
		return ResponseBuilder.getCinemasNear(RequestBuilder.getCinemasNearBySingleGeo(singleGeo));
	}
	
	public static CinemasNear getCinemasNearByLoc(double lat, double lng) throws Exception {
		return ResponseBuilder.getCinemasNear(RequestBuilder.getCinemasNearByLoc(lat, lng));
	}
	
	public static CinemasNear getCinemasNearBySingleGeoShowingFilm(String singleGeo, String titleId) throws Exception {
		return ResponseBuilder.getCinemasNear(RequestBuilder.getCinemasNearBySingleGeoShowingFilm(singleGeo, titleId));
	}
	
	public static CinemasNear getCinemasNearByLocShowingFilm(double lat, double lng, String titleId) throws Exception {
		return ResponseBuilder.getCinemasNear(RequestBuilder.getCinemasNearByLocShowingFilm(lat, lng, titleId));
	}
	
	public static Cinema getCinemaDetails(String venueId) throws Exception {
		return ResponseBuilder.getCinemaDetails(RequestBuilder.getCinemaDetails(venueId));
	}
	
	public static List<UpcomingFilm> getComingSoonFilms() throws Exception {
		return ResponseBuilder.getComingSoonFilms(RequestBuilder.getComingSoonFilms());
	}
	
	public static Vote getVote(int ediId) throws Exception {
		return ResponseBuilder.getVote(RequestBuilder.getVote(ediId));
	}
	
	/**
	 * Returns nothing, so the caller learns of a failure only through an exception.
	 */
	public static void postVote(int answerId) throws Exception {
		ResponseBuilder.postVote(RequestBuilder.postVote(answerId));
	}
	
	/**
	 * howMany and from go into the query unchanged; no range is checked here.
	 */
	public static List<Comment> getComments(int ediId, int howMany, int from) throws Exception {
		return ResponseBuilder.getComments(RequestBuilder.getComments(ediId, howMany, from));
	}
	
	public static List<Object> search(String query) throws Exception {
		return ResponseBuilder.search(RequestBuilder.search(query));
	}
	
	/**
	 * Uses the same parser as search, so the caller gets a List<Object> and has to tell the
	 * entries apart by type.
	 */
	public static List<Object> searchFilmsWithPerson(String name) throws Exception {
		return ResponseBuilder.search(RequestBuilder.searchFilmsWithPerson(name));
	}
	
	public static String getOrangeNumber() throws Exception {
		return ResponseBuilder.getOrangeNumber(RequestBuilder.getOrangeNumber());
	}
	
	public static void requestAuthSMS(String number, String encCode) throws Exception {
		ResponseBuilder.requestAuthSMS(RequestBuilder.requestAuthSMS(number, encCode));
	}
	
	/**
	 * Both ticket calls share request241Ticket and return the reply as a string map. encodedNumber
	 * must already be URL-encoded, because RequestBuilder puts it into the query as given.
	 */
	public static HashMap<String, String> get241Ticket(String encodedNumber, boolean mobile) throws Exception {
		return ResponseBuilder.request241Ticket(RequestBuilder.get241Ticket(encodedNumber, mobile));
	}
	
	public static HashMap<String, String> get241TicketWithBbuser(String encodedNumber, String bbuser) throws Exception {
		return ResponseBuilder.request241Ticket(RequestBuilder.get241TicketWithBbuser(encodedNumber, bbuser));
	}
	
	/**
	 * ResponseBuilder has no method for this call: the reply is only checked for 200.
	 */
	public static void postComments(int ediId, String name, String location, int age, String comment) throws Exception {
		// The status code is read before close, so the response's client is closed on both the OK
		// path and the failing path.
		HttpResponse response = HttpConnector.getHttpResponse(RequestBuilder.postComments(ediId, name, location, age, comment));
		int code = response.getCode();
		response.close();
		if(code != HttpCode.OK) {
			// For example, a 500 reply becomes the message "HTTP request failed [500]".
			throw new Exception("HTTP request failed ["+code+"]");
		}
	}
}
