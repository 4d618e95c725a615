/*
 * Fills and drives a cinema details screen. Opening a cinema shows a waiting view and fetches the
 * cinema on a new thread through mDataManager. The result is posted to mHandler so the views
 * change on that handler's thread, and a result whose request number is stale is dropped. When
 * opened from a film, the screen finds that film by EDI id and shows its showtimes with an invite
 * button; otherwise it lists all of the cinema's films. The buttons open a map search, call the
 * cinema, save it as favourite, or pass a prefilled message to MainActivity's friend popup.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.CinemaFilmsListAdapter;
import uk.co.fenroren.wednesday.ui.component.NoScrollingListView;

public class CinemaDetailsManager extends GenericScreenManager implements View.OnClickListener {

	private static final String TAG = "CINEMA_DETAIL_MANAGER";
	
	private View mWaitingView;
	private TextView mHeaderDetails;
	private ImageView mIcon;
	private ImageView mIcon241;
	private TextView mName;
	private TextView mAddress;
	private TextView mCity;
	private TextView mPostcode;
	private TextView mDistance;
	private Button mBtnShowMap;
	private Button mBtnCall;
	private Button mBtnFavorite;
	private CinemaFilmsListAdapter mFilmsListAdapter;
	
	private TextView mHeaderFilms;
	private NoScrollingListView mCinemaFilmsListView;
	private TextView mFilmTitle;
	private ImageView mFilmCertificate;
	private TextView mFilmShowtimes;
	private Button mBtnInviteAFriend;
	/**
	 * Set by the open call before the fetch starts and formatted later in setCinemaView; 0.0 means
	 * no distance is shown.
	 */
	private double mnDistance;
	/**
	 * Null while a fetch is pending or after one returns null; setCinemaView and hideWaitingView
	 * read it.
	 */
	private Cinema mCinema;
	// Counts the cinemas opened; only the last one's fetch is shown
	private int mnCinemaRequest = 0;
	/**
	 * Only set when the screen is opened from a film, found anew for each cinema.
	 */
	private Film mCurrentFilm = null;

	public CinemaDetailsManager(Context context, View view) {
		super(context);
		
		initView(view);
	}
	
	/**
	 * Must run before the other methods, since they all use these fields; it ends with the screen
	 * in the waiting state.
	 */
	public void initView(View view) {
		mCinemaFilmsListView = (NoScrollingListView) view.findViewById(R.id.cinema_details_films_list);
		mWaitingView = view.findViewById(R.id.cinema_details_empty);
		mHeaderDetails = (TextView) view.findViewById(R.id.cinema_details_header);	
		mHeaderDetails.setTypeface(MainActivity.getOrangeFont(true));
		mIcon = (ImageView) view.findViewById(R.id.cinema_details_icon);
		mIcon241 = (ImageView) view.findViewById(R.id.cinema_details_241_icon);
		mName = (TextView) view.findViewById(R.id.cinema_details_name);	
		mName.setTypeface(MainActivity.getOrangeFont(true));
		mAddress = (TextView) view.findViewById(R.id.cinema_details_address);	
		mAddress.setTypeface(MainActivity.getOrangeFont(false));
		mCity = (TextView) view.findViewById(R.id.cinema_details_city);	
		mCity.setTypeface(MainActivity.getOrangeFont(false));
		mPostcode = (TextView) view.findViewById(R.id.cinema_details_postcode);	
		mPostcode.setTypeface(MainActivity.getOrangeFont(false));
		mDistance = (TextView) view.findViewById(R.id.cinema_details_distance);		
		mDistance.setTypeface(MainActivity.getOrangeFont(true));
		mBtnShowMap = (Button) view.findViewById(R.id.cinema_details_show_map);
		mBtnShowMap.setTypeface(MainActivity.getOrangeFont(false));
		mBtnCall = (Button) view.findViewById(R.id.cinema_details_call_cinema);
		mBtnCall.setTypeface(MainActivity.getOrangeFont(false));
		mBtnFavorite = (Button) view.findViewById(R.id.cinema_details_save_favorite);
		mBtnFavorite.setTypeface(MainActivity.getOrangeFont(false));
		mHeaderFilms = (TextView) view.findViewById(R.id.cinema_details_films_list_header);	
		mHeaderFilms.setTypeface(MainActivity.getOrangeFont(true));
		mFilmTitle = (TextView) view.findViewById(R.id.cinema_details_film_name);
		mFilmTitle.setTypeface(MainActivity.getOrangeFont(false));
		mFilmCertificate = (ImageView) view.findViewById(R.id.cinema_details_film_certificate);	
		mFilmShowtimes = (TextView) view.findViewById(R.id.cinema_details_film_showtime);	
		mFilmShowtimes.setTypeface(MainActivity.getOrangeFont(false));
		mBtnInviteAFriend = (Button) view.findViewById(R.id.cinema_details_invite_friends);	
		mBtnInviteAFriend.setTypeface(MainActivity.getOrangeFont(false));
		
	
		// Display waiting view
		showWaitingView();
	}

	/**
	 * Needs mCinema to be non-null for the favourite check, and shows the favourite button only
	 * when this cinema is not the saved favourite. It leaves the films list and single-film views
	 * alone, because setCinemaView has already shown whichever one applies.
	 */
	private void hideWaitingView() {
		mName.setVisibility(View.VISIBLE);
		mAddress.setVisibility(View.VISIBLE);
		mCity.setVisibility(View.VISIBLE);
		mPostcode.setVisibility(View.VISIBLE);
		mDistance.setVisibility(View.VISIBLE);		
		mBtnShowMap.setVisibility(View.VISIBLE);
		mBtnCall.setVisibility(View.VISIBLE);
		String favorite = MainActivity.getFavoriteCinemaId();
		if (favorite==null || !favorite.equals(mCinema.getVenueId()))
			mBtnFavorite.setVisibility(View.VISIBLE);
		mIcon.setVisibility(View.VISIBLE);
		mIcon241.setVisibility(View.VISIBLE);
		mHeaderDetails.setVisibility(View.VISIBLE);
		mHeaderFilms.setVisibility(View.VISIBLE);
		
		mWaitingView.setVisibility(View.GONE);
	}

	/**
	 * Hides both the films list and the single-film views, so a reused screen starts a new cinema
	 * with neither mode showing.
	 */
	private void showWaitingView() {
		mName.setVisibility(View.GONE);
		mAddress.setVisibility(View.GONE);
		mCity.setVisibility(View.GONE);
		mPostcode.setVisibility(View.GONE);
		mDistance.setVisibility(View.GONE);		
		mBtnShowMap.setVisibility(View.GONE);
		mBtnCall.setVisibility(View.GONE);
		mBtnFavorite.setVisibility(View.GONE);
		mIcon.setVisibility(View.GONE);
		mIcon241.setVisibility(View.GONE);
		mHeaderDetails.setVisibility(View.GONE);
		mHeaderFilms.setVisibility(View.GONE);
		
		mCinemaFilmsListView.setVisibility(View.GONE);
		mFilmTitle.setVisibility(View.GONE);
		mFilmCertificate.setVisibility(View.GONE);
		mFilmShowtimes.setVisibility(View.GONE);
		mBtnInviteAFriend.setVisibility(View.GONE);
		
		mWaitingView.setVisibility(View.VISIBLE);
	}	

	public void initCinema(final String cinemaId, double distance) {
		// If the cinema is already initialised, do nothing
		if (mCinema == null || cinemaId != mCinema.getVenueId()) {
			// Display waiting view
			showWaitingView();
			
			// Because mCinema is cleared, a repeat call made before the result arrives passes the
			// guard again and starts a new fetch instead of being skipped.
			mCinema = null;
			mnDistance = distance;
			// The number is taken on the calling thread and carried into the posted runnable. For
			// example, opening A (request 1) and then B (request 2) means A's result arrives with
			// 1 against 2 and is dropped.
			final int request = ++mnCinemaRequest;
			new Thread() {			
				public void run() {
					// Retrieve cinema's data
					askSetCinemaView(request, mDataManager.getCinemaDetails(cinemaId), 0, false);
				}
			}.start();
		}
	}
	
	/**
	 * Follows the same flow as initCinema, but the result is matched to the film with ediId so the
	 * single-film layout can be shown.
	 */
	public void initCinemaFromFilm(final String cinemaId, double distance, final int ediId) {
		// If the cinema is already initialised, do nothing
		if (mCinema == null || cinemaId != mCinema.getVenueId()) {
			// Display waiting view
			showWaitingView();
			
			mCinema = null;
			mnDistance = distance;
			final int request = ++mnCinemaRequest;
			new Thread() {			
				public void run() {
					// Retrieve cinema's data
					askSetCinemaView(request, mDataManager.getCinemaDetails(cinemaId), ediId, true);
				}
			}.start();
		}
	}

	/**
	 * Keeps the first film whose EDI id matches. If none matches, mCurrentFilm is null.
	 */
	protected void findCurrentMovie(int ediId) {
		mCurrentFilm = null;
		// Requires mCinema to be non-null; askSetCinemaView only calls this after checking that.
		List<Film> lstFilms = mCinema.getFilmsList();
		int nSize = lstFilms.size();
		for (int i = 0; i < nSize; i++) {
			Film film = lstFilms.get(i);
			if (film.getEdiId() == ediId) {
				mCurrentFilm = film;
				break;
			}
		}
	}

	private void askSetCinemaView(final int request, final Cinema cinema, final int ediId, final boolean isFromFilms) {
		// View changes must run on the handler's thread, not the fetching thread. A cinema opened
		// since this fetch began is the one shown.
		mHandler.post(new Runnable() {	
			public void run() {
				if (request != mnCinemaRequest)
					return;
				mCinema = cinema;
				// mCurrentFilm is set before setCinemaView reads it; a failed fetch has no films
				if (isFromFilms && mCinema != null)
					findCurrentMovie(ediId);
				setCinemaView(isFromFilms);
			}
		});
	}
	
	/**
	 * A null cinema leaves the waiting view up, so a fetch that returns null shows no content.
	 */
	private void setCinemaView(boolean isFromFilms) {
		if (mCinema != null) {
			mName.setText(mCinema.getTitle());
			mAddress.setText(mDataManager.buildAddress(mCinema, false));
			mCity.setText(mCinema.getTown());
			mPostcode.setText(mCinema.getPostCode());
			if (mnDistance != 0.0) {
				String strDistance = String.valueOf(mnDistance);
				// Keeps one decimal by cutting rather than rounding: for 3.456 the dot is at index
				// 1, so substring(0,3) gives 3.4 miles.
				strDistance = strDistance.substring(0,strDistance.indexOf(".")+2);
				mDistance.setText(strDistance + " " + mContext.getString(R.string.cinema_miles));
			}
			else mDistance.setText("");
			mBtnShowMap.setText(mContext.getString(R.string.cinema_btn_show_on_map) + " " + mCinema.getPostCode());
			mBtnShowMap.setOnClickListener(this);
			mBtnCall.setText(mContext.getString(R.string.cinema_btn_call_cinema) + " " + mCinema.getPhone());
			mBtnCall.setOnClickListener(this);
			mBtnFavorite.setText(mContext.getString(R.string.cinema_btn_add_favorite));
			mBtnFavorite.setOnClickListener(this);

			// If the cinema's list holds no film with the requested EDI id, mCurrentFilm is null
			// and the full films list is shown instead.
			if (isFromFilms && mCurrentFilm!=null) {
				mHeaderFilms.setText(R.string.cinema_showtime_header);
				mFilmTitle.setText(mCurrentFilm.getName());
				mFilmTitle.setVisibility(View.VISIBLE);
				mFilmShowtimes.setText(mCurrentFilm.getShowtimes());
				mFilmCertificate.setVisibility(View.VISIBLE);
				mFilmCertificate.setImageResource(mDataManager.getResIdForCertificate(mCurrentFilm.getCertificate()));
				mFilmShowtimes.setVisibility(View.VISIBLE);
				mBtnInviteAFriend.setVisibility(View.VISIBLE);
				mBtnInviteAFriend.setOnClickListener(this);
			}
			else {
				mHeaderFilms.setText(R.string.cinema_details_films_list_header);
				mFilmsListAdapter = new CinemaFilmsListAdapter(mContext, mCinema.getFilmsList(), R.layout.cinema_films_list_row);
				mCinemaFilmsListView.setAdapter(mFilmsListAdapter);
				mCinemaFilmsListView.setOnItemClickListener(mFilmsListAdapter);	
				mCinemaFilmsListView.setVisibility(View.VISIBLE);
			}

			// Display content view
			hideWaitingView();
		}
	}
	
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cinema_details_show_map:
			// A geo URI with coordinates 0,0 and a q parameter asks a map app to search for the
			// address that buildAddress builds with its true flag.
			intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q="+mDataManager.buildAddress(mCinema, true)));
			mContext.startActivity(intent);
			break;
			
		case R.id.cinema_details_call_cinema:
			// ACTION_CALL places the call directly rather than opening the dialler, and Android
			// requires the CALL_PHONE permission for it.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mCinema.getPhone()));
			mContext.startActivity(intent);
			break;
		
		case R.id.cinema_details_save_favorite:
			((MainActivity) mContext).saveFavoriteCinema(mCinema);
			mBtnFavorite.setVisibility(View.GONE);
			break;
			
		case R.id.cinema_details_invite_friends:
			((MainActivity) mContext).showFriendPopup(mDataManager.getSettings().getDefaultEmailFriend(), "I just heard " + mCurrentFilm.getName() + " is on at " + mCinema.getTitle() + " on " + mCurrentFilm.getShowtimes() + ". Fancy going?");
			break;
		}
	}
}
