/*
 * Lazily created single instance that fronts the static HttpService calls and holds the state the
 * app shares between them. Most fetch methods pass their arguments straight to HttpService. On any
 * exception they log it, usually call the main activity's sorry screen, and return null, so
 * callers must treat null as failure. setSettings must succeed before initDefaultImage or
 * getAdvertImage run, because both read mSettings without a null check. setMainActivity must run
 * before any fetch that can fail into showSorryScreen. An in-memory URL-to-Bitmap map is filled by
 * initDefaultImage and addBitmap and read by setBitmapToImageView and getAdvertImage.
 */
package uk.co.fenroren.wednesday.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.com.HttpService;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.BaseFilm;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.Comment;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.Settings;
import uk.co.fenroren.wednesday.model.UpcomingFilm;
import uk.co.fenroren.wednesday.model.Vote;
import uk.co.fenroren.wednesday.utils.ImageViewUpdater;

public class DataManager {
	private static final String TAG="DATAMANAGER";
	private MainActivity mMainActivity;
	private Settings mSettings;
	/**
	 * Keyed by URL string. A value can be null, since BitmapFactory.decodeStream returns null for
	 * undecodable data. Such a key still passes containsKey, so the URL is never fetched again
	 * through setBitmapToImageView.
	 */
	private HashMap<String,Bitmap> mtImages=new HashMap<String, Bitmap>();
	private static DataManager sInstance=null;
	
	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static DataManager getInstance() {
	    if (sInstance==null) {
	        sInstance=new DataManager();
	    }
	    return sInstance;
	}
	
	private DataManager() {
		
	}
	
	/**
	 * Does blocking network I/O on the calling thread. Only MalformedURLException and IOException
	 * are caught, so a null mSettings, meaning setSettings has not succeeded, escapes as a
	 * NullPointerException.
	 */
	public void initDefaultImage() {
		try {
			String urlString = mSettings.getAdvertSrcUrl();
			URL	url=new URL(urlString);
			InputStream in = url.openStream();
			try {
				addBitmap(urlString, BitmapFactory.decodeStream(in));
			} finally {
				in.close();
			}
		} catch (MalformedURLException e) {
			Debug.debugWarning(TAG, "MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			Debug.debugWarning(TAG, "IOException");
			e.printStackTrace();
		}
	}


	public Settings getSettings() {
		return this.mSettings;
	}

	/**
	 * Returns false when HttpService throws or returns null settings. After an exception,
	 * mSettings keeps whatever value it had before.
	 */
	public boolean setSettings() {
		try {
			this.mSettings = HttpService.getSettings();
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getSettings -> "+e.getMessage());
			e.printStackTrace();
			return false;
		}
		
		return (this.mSettings != null );
	}
	
	public void setMainActivity(MainActivity mainActivity) {
		this.mMainActivity=mainActivity;
	}
	
	/**
	 * Sets the pattern used by the fetches below: null on failure, after the sorry screen is
	 * shown. If mMainActivity was never set, the catch block itself throws a NullPointerException.
	 */
	public List<Film> getLatestFilms() {
		List<Film> films;
		
		try {
			films = HttpService.getLatestFilms();
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getLatestFilms -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return films;
	}

	public List<Film> getPopularFilms() {
		List<Film> films = null;
		try {
			films = HttpService.getPopularFilms();
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getPopularFilms -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return films;
	}

	public List<BaseFilm> getFilmsAtoZ() {
		List<BaseFilm> films = null;
		
		try {
			films = HttpService.getFilmsAtoZ("");
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getFilmsAtoZ -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return films;
	}

	public Film getFilmDetails(String id) {
		Film film = null;
		
		try {
			film = HttpService.getFilmDetails(id);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getFilmDetails("+id+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return film;
	}
	
	public List<Cinema> getCinemaNearBySingleGeo(String singleGeo) {
		List<Cinema> cinemas = null;
		
		try {
			cinemas = HttpService.getCinemasNearBySingleGeo(singleGeo);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getCinemaNearBySingleGeo("+singleGeo+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return cinemas;
	}
	
	public List<Cinema> getCinemasNearByLoc(double lat, double lng) {
		List<Cinema> cinemas = null;
		
		try {
			cinemas = HttpService.getCinemasNearByLoc(lat, lng);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getCinemaNearBySingleGeo("+lat+", "+lng+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return cinemas;
	}
	
	public List<Cinema> getCinemaNearBySingleGeoShowingFilm(String singleGeo, String oFilmId) {
		List<Cinema> cinemas = null;
		
		try {
			cinemas = HttpService.getCinemasNearBySingleGeoShowingFilm(singleGeo, oFilmId);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getCinemaNearBySingleGeoShowingFilm("+singleGeo+", "+oFilmId+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return cinemas;
	}
	
	public List<Cinema> getCinemasNearByLocShowingFilm(double lat, double lng, String oFilmId) {
		List<Cinema> cinemas = null;
		
		try {
			cinemas = HttpService.getCinemasNearByLocShowingFilm(lat, lng, oFilmId);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getCinemasNearByLocShowingFilm("+lat+", "+lng+", "+oFilmId+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return cinemas;
	}
	
	public Cinema getCinemaDetails(String cinemaId) {
		Cinema cinema = null;
		
		try {
			cinema = HttpService.getCinemaDetails(cinemaId);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getCinemaDetails("+cinemaId+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return cinema;
	}

	public List<UpcomingFilm> getComingSoonFilms() {
		List<UpcomingFilm> films = null;
		
		try {
			films = HttpService.getComingSoonFilms();
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getComingSoonFilms -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return films;
	}

	public Vote getVote(int aOFilmId) {
		Vote vote = null;
		
		try {
			vote = HttpService.getVote(aOFilmId);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getVote -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return vote;
	}

	/**
	 * A failed vote is only logged; no sorry screen is shown and the caller is not told.
	 */
	public void postVote(int oFilmId) {
		try {
			HttpService.postVote(oFilmId);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getVote -> "+e.getMessage());
			e.printStackTrace();
			return ;
		}
	}

	/**
	 * Unlike most fetches, a failure here returns null without showing the sorry screen.
	 */
	public List<Comment> getComments(int oFilmId, int howMany, int from) {
		List<Comment> comments = null;
		
		try {
			comments = HttpService.getComments(oFilmId, howMany, from);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getComments("+oFilmId+", "+howMany+", "+from+") -> "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		
		return comments;
	}

	public List<Object> search(String searchQuery) {
		List<Object> results = null;
		
		try {
			results = HttpService.search(searchQuery);
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : search("+searchQuery+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return results;
	}
	
	/**
	 * Copies the results into a fresh list. If searchFilmsWithPerson returns null, addAll throws a
	 * NullPointerException, which lands in the catch and produces the sorry screen and null.
	 */
	public List<Object> searchPeople(String searchQuery) {
		List<Object> results = new ArrayList<Object>();
		
		try {
			results.addAll(HttpService.searchFilmsWithPerson(searchQuery));
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : searchPeople("+searchQuery+") -> "+e.getMessage());
			e.printStackTrace();
			mMainActivity.showSorryScreen();
			return null;
		}
		
		return results;
	}

	/**
	 * Returns null on failure without showing the sorry screen.
	 */
	public String getOrangeNumber() {
		String orangeNumber;
		
		try {
			orangeNumber = HttpService.getOrangeNumber();
		} catch (Exception e) {
			Debug.debugPermanent(TAG, "Exception : getOrangeNumber() -> "+e.getMessage());
			e.printStackTrace();
			return null;
		}
		
		return orangeNumber;
	}
	
	/**
	 * Matching is exact and case-sensitive. Any unlisted value returns 0, for example "12" or
	 * "pg", since only "12A" and "PG" map. A null certificate throws a NullPointerException.
	 */
	public int getResIdForCertificate(String certificate) {
		int resId=0;
		
		if(certificate.equals("U")) {
			resId=R.drawable.icon_u;
		}
		else if(certificate.equals("PG")) {
			resId=R.drawable.icon_pg;
		}
		else if(certificate.equals("12A")) {
			resId=R.drawable.icon_12;
		}
		else if(certificate.equals("15")) {
			resId=R.drawable.icon_15;
		}
		else if(certificate.equals("18")) {
			resId=R.drawable.icon_18;
		}
		
		return resId;
	}
	
	/**
	 * On a cache hit, the view is set only when the stored bitmap is non-null. On a miss, the URL
	 * and tag go to a new ImageViewUpdater; this method adds nothing to the cache itself.
	 */
	public void setBitmapToImageView(String urlString, ImageView imageView, int tag) {
		if(mtImages.containsKey(urlString)) {
			Bitmap bmp = mtImages.get(urlString);
			if(bmp != null) { imageView.setImageBitmap(bmp); }
		}
		else {
			new ImageViewUpdater(imageView, tag).execute(urlString);
		}
	}
	
	/**
	 * Returns null until the advert URL has been cached, for example by initDefaultImage. Requires
	 * mSettings to be set.
	 */
	public Bitmap getAdvertImage() {
		String urlImage=mSettings.getAdvertSrcUrl();
		
		if(mtImages.containsKey(urlImage)) {
			return mtImages.get(urlImage);
		}
		else {
			return null;
		}
	}
	
	public void addBitmap(String urlString, Bitmap bmp) {
		mtImages.put(urlString, bmp);
	}
	
	// Turns a length in minutes (text before "min") into "Xhr Ymins"
	public String getFormattedLength(String aLength) {
		String length;
		
		if(aLength.length() == 0) { length = "n/a"; }
		else {
			// Parses the text before the first "min" as total minutes. For example, " 135 min"
			// gives tot 135, hours 2 and minutes 15, so the result is "2hr 15mins". Input without
			// "min" makes indexOf return -1 and substring throw, and non-numeric text throws
			// NumberFormatException.
			int tot=Integer.valueOf(aLength.substring(0, aLength.indexOf("min")).trim());
			int hours=tot/60;
			int minutes=tot-(60*hours);
			length=hours+"hr "+minutes+"mins";
		}
		
		return length;
	}
	
	/**
	 * The building number and its trailing space are added only when non-empty, and the street
	 * always gets a trailing space. So ("12", "High St", "Town") gives "12 High St Town", and with
	 * withTown false the result is "12 High St " with a trailing space.
	 */
	public String buildAddress(Cinema cinema, boolean withTown) {
		StringBuilder address = new StringBuilder();
		
		if(cinema.getBuildingNumber().length() > 0) { address.append(cinema.getBuildingNumber()+" "); }
		address.append(cinema.getStreet()+" ");
		if(withTown) { address.append(cinema.getTown()); }
		
		return address.toString();
	}
}
