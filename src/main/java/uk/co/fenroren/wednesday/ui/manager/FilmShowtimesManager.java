/*
 * Drives a film's showtimes screen, binding film details, a favourite-cinema row and one of two
 * cinema lists (near the device location or near the saved postcode) into widgets looked up once
 * from the given layout. Only a waiting view shows until askSetViewFilm posts setFilmView to the
 * inherited handler, which fills the widgets and reveals them through hideWaitingView. Each list
 * tab fetches on a new background thread and posts its adapter back, where results for a film no
 * longer bound, a superseded postcode or a button whose tag reads true are dropped. Accepted
 * adapters are cached per tab for reuse.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.Vote;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.CinemasListAdapter;
import uk.co.fenroren.wednesday.ui.component.NoScrollingListView;
import uk.co.fenroren.wednesday.utils.GPSUtils;

/**
 * Serves as click listener both for its own buttons and for the rate popup's buttons, because
 * showRatePopup is handed this object.
 */
public class FilmShowtimesManager extends GenericScreenManager implements View.OnClickListener {
	final private static String TAG = "FILM_SHOWTIMES_MANAGER";

	/**
	 * Film bound by the latest setFilmView; null before the first bind, and compared by reference
	 * when a fetched list arrives.
	 */
	private Film mFilm;
	
	private TextView mHeader;
	private ImageView mCover;
	private ImageView mFrameCover;
	private ImageView mPlayLogo;
	private TextView mTitle;
	private TextView mLength;
	private TextView mLengthValue;
	private TextView mDirector;
	private TextView mDirectorValue;
	private TextView mHitPercentage;
	private Button mRateBtn;
	private TextView mFavoriteHeader;
	private TextView mFavoriteText;
	private Button mButtonAddFavorite;
	private TextView mListHeader;
	private Button mButtonClosestToMe;
	private Button mButtonClosestToPostcode;
	private NoScrollingListView mCinemasList;
	private NoScrollingListView mFavoriteCinemaView;
	private View mNoPostcodeView;
	private Button mButtonEnterPostcode;
	private View mWaitingView;
	
	/**
	 * Wraps a one-item list holding the favourite cinema; rebuilt on each showFavoriteCinemaView
	 * call that finds one.
	 */
	private CinemasListAdapter mFavoriteCinemaAdapter;
	/**
	 * Per-tab caches, assigned only inside the handler runnables when a result is accepted and
	 * nulled when a new fetch for that tab starts.
	 */
	private CinemasListAdapter mClosestToMeCinemasListAdapter = null;
	private CinemasListAdapter mClosestToPostcodeCinemasListAdapter = null;
	/**
	 * Re-read by showFavoriteCinemaView; hideWaitingView uses it to choose between the
	 * add-favourite prompt and the favourite row.
	 */
	private Cinema mFavoriteCinema = null;
	
	/**
	 * Edi id of the film last requested on the postcode tab; it starts at 0, but reuse also needs
	 * a cached adapter, so 0 never matches before a first fetch.
	 */
	private int mPreviousFilmIdForCinemasNearBySingleGeo = 0;
	/**
	 * Same record for the closest-to-me tab.
	 */
	private int mPreviousFilmIdForCinemasNearByLoc = 0;
	// The postcode whose cinema list is loaded
	private String msPreviousPostcodeForCinemasNearBySingleGeo = null;

	private boolean mbCinemaByLoc;
	
	/**
	 * Views are looked up at once, so the layout passed in must already hold every id initView
	 * reads.
	 */
	public FilmShowtimesManager(Context context, View view) {
		super(context);
		initView(view);
	}

	/**
	 * Caches each widget, applies the true or false variant of MainActivity's font, registers this
	 * object on the clickable widgets and ends in the waiting state.
	 */
	public void initView(View view) {
		mWaitingView = view.findViewById(R.id.film_showtimes_empty);
		
		mHeader = (TextView) view.findViewById(R.id.film_showtimes_header);
		mHeader.setTypeface(MainActivity.getOrangeFont(true));
		
		mCover = (ImageView) view.findViewById(R.id.film_showtimes_cover_image);
		mFrameCover = (ImageView) view.findViewById(R.id.film_showtimes_frame_image);
		// Taps land on the frame over the cover, not the cover itself; onClick plays the trailer
		// from it.
		mFrameCover.setOnClickListener(this);
		
		mPlayLogo = (ImageView) view.findViewById(R.id.film_trailer_play_icon);
		
		mTitle = (TextView) view.findViewById(R.id.film_showtimes_title);
		mTitle.setTypeface(MainActivity.getOrangeFont(true));
		
		mLength = (TextView) view.findViewById(R.id.film_showtimes_length);
		mLength.setTypeface(MainActivity.getOrangeFont(true));
		
		mLengthValue = (TextView) view.findViewById(R.id.film_showtimes_length_value);
		mLengthValue.setTypeface(MainActivity.getOrangeFont(false));
		
		mDirector = (TextView) view.findViewById(R.id.film_showtimes_director);
		mDirector.setTypeface(MainActivity.getOrangeFont(true));
		
		mDirectorValue = (TextView) view.findViewById(R.id.film_showtimes_director_value);
		mDirectorValue.setTypeface(MainActivity.getOrangeFont(false));
		
		mHitPercentage = (TextView) view.findViewById(R.id.film_showtimes_rate);
		mHitPercentage.setTypeface(MainActivity.getOrangeFont(false));
		
		mRateBtn = (Button) view.findViewById(R.id.film_showtimes_btn_rate);
		mRateBtn.setTypeface(MainActivity.getOrangeFont(false));
		
		mFavoriteHeader = (TextView) view.findViewById(R.id.film_showtimes_favorite_header);
		mFavoriteHeader.setTypeface(MainActivity.getOrangeFont(false));
		
		mFavoriteText = (TextView) view.findViewById(R.id.film_showtimes_add_favorite_text);
		mFavoriteText.setTypeface(MainActivity.getOrangeFont(false));
		
		mButtonAddFavorite = (Button) view.findViewById(R.id.film_showtimes_add_favorite_btn);
		mButtonAddFavorite.setTypeface(MainActivity.getOrangeFont(false));
		mButtonAddFavorite.setOnClickListener(this);
		
		mListHeader = (TextView) view.findViewById(R.id.film_showtimes_header);
		mListHeader.setTypeface(MainActivity.getOrangeFont(true));
		
		mButtonClosestToMe = (Button) view.findViewById(R.id.btn_closest_to_me);
		mButtonClosestToMe.setTypeface(MainActivity.getOrangeFont(false));
		mButtonClosestToMe.setOnClickListener(this);
		
		mButtonClosestToPostcode = (Button) view.findViewById(R.id.btn_closest_to_postcode);
		mButtonClosestToPostcode.setTypeface(MainActivity.getOrangeFont(false));
		mButtonClosestToPostcode.setOnClickListener(this);
		
		mCinemasList = (NoScrollingListView) view.findViewById(R.id.film_showtimes_listview);
		
		mFavoriteCinemaView = (NoScrollingListView) view.findViewById(R.id.film_showtimes_favorite_listview);
		
		// Empty-state panel for the postcode tab; its button opens settings so a postcode can be
		// entered.
		mNoPostcodeView = view.findViewById(R.id.no_scroll_list_empty_view);
		mButtonEnterPostcode = (Button) view.findViewById(R.id.no_postcode_btn);
		mButtonEnterPostcode.setTypeface(MainActivity.getOrangeFont(false));
		mButtonEnterPostcode.setOnClickListener(this);
		
		// Nothing about a film is visible until setFilmView calls hideWaitingView.
		showWaitingView();
	}
	
	/**
	 * When no favourite is stored, only mFavoriteCinema becomes null and the widgets are left
	 * alone, so the add-favourite prompt returns at the next hideWaitingView.
	 */
	public void showFavoriteCinemaView() {
		mFavoriteCinema = MainActivity.getFavoriteCinema();
		
		if (mFavoriteCinema != null) {
			mFavoriteCinemaView.setAdapter(null);
	
			List <Cinema> favoriteCinema = new ArrayList<Cinema>();
			favoriteCinema.add(mFavoriteCinema);
			
			Debug.debugTemporary(TAG, "favoriteCinema = " + favoriteCinema.size());
			
			// Built with false where the fetched tab lists pass true; the adapter doubles as the
			// row click listener.
			mFavoriteCinemaAdapter = new CinemasListAdapter(mContext, favoriteCinema, R.layout.cinemas_list_row, false);
			mFavoriteCinemaView.setAdapter(mFavoriteCinemaAdapter);
			mFavoriteCinemaView.setOnItemClickListener(mFavoriteCinemaAdapter);
			mFavoriteText.setVisibility(View.GONE);
			mButtonAddFavorite.setVisibility(View.GONE);
			mFavoriteCinemaView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Needs mFilm bound, since it reads the vote; the percentage shows only with a vote, the
	 * add-favourite prompt only without a favourite, the favourite row only with one.
	 */
	protected void hideWaitingView(boolean showPlayLogo) {
		mHeader.setVisibility(View.VISIBLE);
		mCover.setVisibility(View.VISIBLE);
		mFrameCover.setVisibility(View.VISIBLE);
		// The film bound before may have shown it
		mPlayLogo.setVisibility(showPlayLogo ? View.VISIBLE : View.GONE);
		mTitle.setVisibility(View.VISIBLE);
		mLength.setVisibility(View.VISIBLE);
		mDirector.setVisibility(View.VISIBLE);
		if (mFilm.getVote() != null)
			mHitPercentage.setVisibility(View.VISIBLE);
		mRateBtn.setVisibility(View.VISIBLE);
		mFavoriteHeader.setVisibility(View.VISIBLE);
		if (mFavoriteCinema == null) {
			mFavoriteText.setVisibility(View.VISIBLE);
			mButtonAddFavorite.setVisibility(View.VISIBLE);
		}
		mListHeader.setVisibility(View.VISIBLE);
		mButtonClosestToMe.setVisibility(View.VISIBLE);
		mButtonClosestToPostcode.setVisibility(View.VISIBLE);
		mCinemasList.setVisibility(View.VISIBLE);
		if (mFavoriteCinema != null)
			mFavoriteCinemaView.setVisibility(View.VISIBLE);
		
		mWaitingView.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves the favourite row, the value labels and the no-postcode panel as they were.
	 */
	protected void showWaitingView() {
		mHeader.setVisibility(View.GONE);
		mCover.setVisibility(View.GONE);
		mFrameCover.setVisibility(View.GONE);
		mPlayLogo.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mLength.setVisibility(View.GONE);
		mDirector.setVisibility(View.GONE);
		mHitPercentage.setVisibility(View.GONE);
		mRateBtn.setVisibility(View.GONE);
		mFavoriteHeader.setVisibility(View.GONE);
		mFavoriteText.setVisibility(View.GONE);
		mButtonAddFavorite.setVisibility(View.GONE);
		mButtonClosestToMe.setVisibility(View.GONE);
		mButtonClosestToPostcode.setVisibility(View.GONE);
		mListHeader.setVisibility(View.GONE);
		mCinemasList.setVisibility(View.GONE);
		
		mWaitingView.setVisibility(View.VISIBLE);
	}
		
	/**
	 * film must be non-null as its ids are read. Selects the location tab, relabels the other
	 * button with the saved postcode, then reuses the cached list or starts a fetch.
	 */
	public void initShowtimesInCinemasNearByLoc(final Film film) {
		mCinemasList.setVisibility(View.VISIBLE);
		mNoPostcodeView.setVisibility(View.GONE);
		setButtonPressed(mButtonClosestToMe);
		setButtonDefault(mButtonClosestToPostcode);
		String postcode = MainActivity.getPostcode();
		if (postcode != null) {
			mButtonClosestToPostcode.setText("closest to " + postcode);
		}
		else
			mButtonClosestToPostcode.setText(R.string.cinema_closest_to_postcode);
		// Cleared at once so the other tab's rows don't linger while this one loads.
		mCinemasList.setAdapter(null);
		
		// Reuse needs a prior adapter, a bound film and the same film id. A fetch still running
		// has left no adapter, so a second tap during loading fetches again.
		if ((mClosestToMeCinemasListAdapter != null) && (mFilm != null) && (film.getEdiId() == mPreviousFilmIdForCinemasNearByLoc)) {
			showCinemasClosestToMe(film, mClosestToMeCinemasListAdapter);
		}
		else {
			// Recorded before fetching so a later call can match it; nulling the cache stops a
			// list for an older film being reused meanwhile.
			mPreviousFilmIdForCinemasNearByLoc = film.getEdiId();
			mClosestToMeCinemasListAdapter = null;
			mbCinemaByLoc = true;
			new Thread() {
				public void run() {
					// Off the UI thread, the data manager is queried with the GPS position read
					// now and the film's title id; the adapter built here is posted back by
					// showCinemasClosestToMe.
					showCinemasClosestToMe(film, new CinemasListAdapter(mContext, 
							mDataManager.getCinemasNearByLocShowingFilm(GPSUtils.getCurrentLatitude(), GPSUtils.getCurrentLongitude(), film.getTitleId()),
							R.layout.cinemas_list_row, true));
				}
			}.start();
		}
	}

	/**
	 * The postcode is read once into a final local so the thread, the cache key and the
	 * stale-result check all use the same value.
	 */
	public void initShowtimesInCinemasNearBySingleGeo(final Film film) {
		mCinemasList.setVisibility(View.VISIBLE);
		mNoPostcodeView.setVisibility(View.GONE);
		setButtonDefault(mButtonClosestToMe);
		setButtonPressed(mButtonClosestToPostcode);
		mCinemasList.setAdapter(null);
		final String postcode = MainActivity.getPostcode();
		if (postcode != null) {
			mButtonClosestToPostcode.setText("closest to " + postcode);
		}
		else
			mButtonClosestToPostcode.setText(R.string.cinema_closest_to_postcode);
		
		// Same reuse rule as the location tab, keyed on its own stored film id and the postcode.
		if ((mClosestToPostcodeCinemasListAdapter != null) && (mFilm != null) && (film.getEdiId() == mPreviousFilmIdForCinemasNearBySingleGeo)
				&& TextUtils.equals(postcode, msPreviousPostcodeForCinemasNearBySingleGeo)) {
			showCinemasClosestToPostcode(film, postcode, mClosestToPostcodeCinemasListAdapter);
		}
		else {
			// Stores the newest request; if postcode A is requested, then B, A's later result no
			// longer equals the stored B and is dropped.
			mPreviousFilmIdForCinemasNearBySingleGeo = film.getEdiId();
			msPreviousPostcodeForCinemasNearBySingleGeo = postcode;
			mClosestToPostcodeCinemasListAdapter = null;
			mbCinemaByLoc = false;
			new Thread() {
				public void run() {
					// With no saved postcode nothing is fetched and a null adapter goes on, which
					// the display step turns into the no-postcode panel.
					CinemasListAdapter adapter = null;
					if (postcode != null) {
						adapter = new CinemasListAdapter(mContext, 
								mDataManager.getCinemaNearBySingleGeoShowingFilm(postcode, film.getTitleId()),
								R.layout.cinemas_list_row, true);
					}
					showCinemasClosestToPostcode(film, postcode, adapter);
				}
			}.start();
		}
	}
	
	/**
	 * Binding runs through the handler, so any thread may ask; widgets change only when the posted
	 * runnable executes.
	 */
	public void askSetViewFilm(final Film film) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setFilmView(film);
			}			

		});
	}

	private void setFilmView(final Film film) {
		mFilm = film;
		mHeader.setText(mFilm.getName());
		// The tag holds the film id and the same id goes with the image request; the placeholder
		// is set first so the previous film's picture does not remain if no thumbnail is applied.
		mCover.setTag(mFilm.getEdiId());
		mCover.setImageResource(R.drawable.film_missingimage); // By default

		mDataManager.setBitmapToImageView(mFilm.getThumbSmall(), mCover, mFilm.getEdiId());
		mTitle.setText(mFilm.getName());
		// The certificate icon from the data manager sits to the right of the title, 3 pixels
		// away.
		mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDataManager.getResIdForCertificate(mFilm.getCertificate()), 0);
		mTitle.setCompoundDrawablePadding(3);
		mLength.setText(mContext.getString(R.string.film_text_length));
		// The leading space separates the value from its label; formatting of the running time
		// belongs to the data manager.
		mLengthValue.setText(" " + mDataManager.getFormattedLength(mFilm.getRunningTime()));
		mDirector.setText(mContext.getString(R.string.film_text_director));
		mDirectorValue.setText(" " + mFilm.getDirector());
		Vote vote = mFilm.getVote();
		if (vote != null) {
			mHitPercentage.setVisibility(View.VISIBLE);
			// A hit percentage of 72 shows as "72" followed by the film_text_rate_hit string.
			String percentage = String.valueOf(vote.getPercentageHit());
			mHitPercentage.setText(percentage + mContext.getString(R.string.film_text_rate_hit));
		}
		else {
			mHitPercentage.setVisibility(View.GONE);				
		}
		// Registered on every bind; the button is only visible once hideWaitingView has run.
		mRateBtn.setOnClickListener(this);
		mListHeader.setText(R.string.film_text_showtimes);
		// Removes the previous film's list; a new list appears only after one of the tab init
		// methods runs.
		mCinemasList.setAdapter(null);
		String videoUrl = mFilm.getTrailer();
		// Play icon only for a non-null, non-empty trailer URL, the same test onClick applies.
		hideWaitingView((videoUrl != null) && (videoUrl.length() > 0));
	}
	
	/**
	 * A list for another film, or one that loaded after the postcode tab was chosen, is dropped.
	 */
	private void showCinemasClosestToMe(final Film film, final CinemasListAdapter adapter) {
		// Always posts, because it is called from the fetch thread as well as the UI thread; the
		// checks use the state at the time the post runs.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Compared by reference, so even a new Film object for the same title discards the
				// result; only a false tag lets the list through.
				if (film != mFilm || (Boolean) mButtonClosestToMe.getTag())
					return;
				// Cached only once accepted; an empty result is still shown, unlike on the
				// postcode tab.
				mClosestToMeCinemasListAdapter = adapter;
				mCinemasList.setVisibility(View.VISIBLE);
				mNoPostcodeView.setVisibility(View.GONE);
				mCinemasList.setAdapter(mClosestToMeCinemasListAdapter);
				mCinemasList.setOnItemClickListener(mClosestToMeCinemasListAdapter);
			}
		});
	}

	/**
	 * A list for another film or postcode, or one that loaded after the closest-to-me tab was
	 * chosen, is dropped.
	 */
	private void showCinemasClosestToPostcode(final Film film, final String postcode, final CinemasListAdapter adapter) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Checked against the stored, latest-requested postcode, not the one now in
				// MainActivity.
				if (film != mFilm || !TextUtils.equals(postcode, msPreviousPostcodeForCinemasNearBySingleGeo)
						|| (Boolean) mButtonClosestToPostcode.getTag())
					return;
				// Cached even when null or empty, though reuse in
				// initShowtimesInCinemasNearBySingleGeo needs a non-null adapter.
				mClosestToPostcodeCinemasListAdapter = adapter;
				// The list shows only when a postcode is saved now and the result has rows; an
				// empty result for a valid postcode also brings up the no-postcode panel.
				if ((MainActivity.getPostcode() != null) && (mClosestToPostcodeCinemasListAdapter != null) && (mClosestToPostcodeCinemasListAdapter.getCount() != 0)) {
					mCinemasList.setAdapter(mClosestToPostcodeCinemasListAdapter);
					mCinemasList.setOnItemClickListener(mClosestToPostcodeCinemasListAdapter);
					mCinemasList.setVisibility(View.VISIBLE);
					mNoPostcodeView.setVisibility(View.GONE);
				}
				else {
					mCinemasList.clear();
					mCinemasList.setVisibility(View.GONE);
					mNoPostcodeView.setVisibility(View.VISIBLE);				
				}
			}
		});
	}
	
	/**
	 * Tab buttons pass mFilm; they stay hidden from initView until setFilmView has bound a film.
	 * Every cast requires mContext to be the MainActivity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_closest_to_me:
			initShowtimesInCinemasNearByLoc(mFilm);
			break;
		case R.id.btn_closest_to_postcode:
			initShowtimesInCinemasNearBySingleGeo(mFilm);
			break;
		case R.id.no_postcode_btn:
			((MainActivity) mContext).showSettings();
			break;
		case R.id.film_showtimes_frame_image:
			String videoUrl = mFilm.getTrailer();
			if ((videoUrl != null) && (videoUrl.length() > 0)) {
				((MainActivity) mContext).showVideo(mFilm.getTrailer());
			}
			else {
				Debug.debugTemporary(TAG, "This film doesn't have a trailer"); 
			}
			break;
		// The popup receives this object, so its three buttons return to the popup_rate cases
		// below.
		case R.id.film_showtimes_btn_rate:
			((MainActivity) mContext).showRatePopup(this);
			break;
		// With no favourite yet, the add button opens the activity's search.
		case R.id.film_showtimes_add_favorite_btn:
			((MainActivity) mContext).onSearchRequested();
			break;
		// Each rating posts the matching answer id from the film's vote (hit, maybe, miss);
		// without a vote the tap does nothing.
		case R.id.popup_rate_button_1:
			if (mFilm.getVote() != null) 
				mDataManager.postVote(mFilm.getVote().getAnswerIdHit());
			break;
		case R.id.popup_rate_button_2:
			if (mFilm.getVote() != null) 
				mDataManager.postVote(mFilm.getVote().getAnswerIdMaybe());
			break;
		case R.id.popup_rate_button_3:
			if (mFilm.getVote() != null) 
				mDataManager.postVote(mFilm.getVote().getAnswerIdMiss());
			break;
		default:
			break;
		}
		
	}
	
}
