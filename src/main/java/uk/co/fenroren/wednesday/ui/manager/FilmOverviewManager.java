/*
 * Coordinates the film overview screen: a header, three tab buttons over a ViewAnimator that holds
 * the details, reviews and showtimes panels, each run by its own manager, and a search button.
 * initFilm hides the header and buttons, resets to the details tab, shows the waiting views,
 * records msFilmId and loads the film and its vote on a background thread. onFilmLoaded posts back
 * through mHandler, drops results for an id that has since been replaced, stores mFilm and hands
 * it to the three child managers before revealing the header and tabs. onClick switches tabs, and
 * onKeyDown consumes a key press while the reviews panel shows comments.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewAnimator;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.Vote;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;

/**
 * Class that handles the Film detail screen.
 */
public class FilmOverviewManager extends GenericScreenManager implements View.OnClickListener {
	private static final String TAG = "FilmOverviewManager";

	// indexes of the views in the view animator
	private static final int INDEX_FILM_DETAILS = 0;
	private static final int INDEX_FILM_REVIEW = 1;
	private static final int INDEX_FILM_SHOWTIMES = 2;

	private FilmDetailsManager mFilmDetailsManager;
	private FilmReviewsManager mFilmReviewManager;
	private FilmShowtimesManager mFilmShowtimesManager;

	private TextView mHeader;

	private Button mButtonDetails;
	private Button mButtonReviews;
	private Button mButtonShowtimes;
	private ImageButton mButtonSearch;
	private ViewAnimator mViewAnimator;

	/**
	 * Null from initFilm until onFilmLoaded runs for the current id.
	 */
	private Film mFilm = null;
	// The film asked for last; a load for an earlier one is dropped
	private String msFilmId = null;

	public FilmOverviewManager(Context context, View mainframe) {
		super(context);

		// Each child manager is bound to its own subtree of the main frame before the header and
		// tabs are set up.
		mFilmDetailsManager = new FilmDetailsManager(context, mainframe.findViewById(R.id.film_details));
		mFilmReviewManager = new FilmReviewsManager(context, mainframe.findViewById(R.id.film_review));
		mFilmShowtimesManager = new FilmShowtimesManager(context, mainframe.findViewById(R.id.film_showtime));

		initView(mainframe);
		showFavoriteCinemaView();
	}

	private void initView(View mainframe) {
		mHeader = (TextView) mainframe.findViewById(R.id.film_overview_header);

		mButtonDetails = (Button) mainframe.findViewById(R.id.btn_film_details);
		mButtonDetails.setTypeface(MainActivity.getOrangeFont(false));
		// A true tag marks a tab as selectable, and onClick checks it before switching; all three
		// tabs are set to true here.
		mButtonDetails.setTag(true);
		mButtonDetails.setOnClickListener(this);
		mButtonReviews = (Button) mainframe.findViewById(R.id.btn_reviews);
		mButtonReviews.setTypeface(MainActivity.getOrangeFont(false));
		mButtonReviews.setTag(true);
		mButtonReviews.setOnClickListener(this);
		mButtonShowtimes = (Button) mainframe.findViewById(R.id.btn_showtimes);
		mButtonShowtimes.setTypeface(MainActivity.getOrangeFont(false));
		mButtonShowtimes.setTag(true);
		mButtonShowtimes.setOnClickListener(this);
		mButtonSearch = (ImageButton) mainframe.findViewById(R.id.btn_search);
		mButtonSearch.setOnClickListener(this);

		mViewAnimator = (ViewAnimator) mainframe.findViewById(R.id.film_overview_view_animator);
		mViewAnimator.setDisplayedChild(INDEX_FILM_DETAILS);
		setButtonPressed(mButtonDetails);
	}

	/**
	 * Asking again for the film already loaded returns early and keeps the current state; while a
	 * load is pending mFilm is null, so a repeat call starts another load.
	 */
	public void initFilm(final String filmId) {
		// do not reload if the film is the same
		if (mFilm != null && mFilm.getTitleId().equals(filmId))
			return;

		// disable everything until the film is loaded
		deactivateButtons();
		mHeader.setVisibility(View.GONE);
		mButtonDetails.setVisibility(View.GONE);
		mButtonReviews.setVisibility(View.GONE);
		mButtonShowtimes.setVisibility(View.GONE);
		mButtonSearch.setVisibility(View.GONE);
		mViewAnimator.setDisplayedChild(INDEX_FILM_DETAILS);
		setButtonPressed(mButtonDetails);
		setButtonDefault(mButtonReviews);
		setButtonDefault(mButtonShowtimes);

		// reset the film and show the waiting views
		mFilm = null;
		// msFilmId is set before the thread starts, so any load already running for an earlier id
		// is recognised as stale.
		msFilmId = filmId;
		mFilmDetailsManager.showWaitingView();
		mFilmReviewManager.showWaitingView();

		// load the film in the background
		new Thread() {
			public void run() {
				// The film is loaded into a local and handed to the UI thread, which alone sets
				// mFilm.
				final Film film = mDataManager.getFilmDetails(filmId);
				if (film != null) {
					Debug.debugTemporary(TAG, "mFilm != null");
					Vote vote = null;

					// The vote is fetched only for a non-zero ediId; otherwise the film carries a
					// null vote, which hides the hit percentage and blocks vote posting in the
					// details panel.
					final int ediId = film.getEdiId();
					if (ediId != 0)
						vote = mDataManager.getVote(ediId);
					film.setVote(vote);
					// A film that fails to load is only logged, so the screen stays in its waiting
					// state with the header and buttons hidden.
					onFilmLoaded(filmId, film);
				} else
					Debug.debugTemporary(TAG, "mFilm == null");
			}
		}.start();
	}

	/**
	 * If initFilm("A") and then initFilm("B") run before A finishes loading, A's Runnable sees
	 * msFilmId equal to "B" and returns, so only B is shown.
	 */
	private void onFilmLoaded(final String filmId, final Film film) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A film asked for since this load began is the one shown
				if (!filmId.equals(msFilmId))
					return;
				mFilm = film;
				mFilmDetailsManager.askSetViewFilm(mFilm);
				mFilmReviewManager.askSetViewFilm(mFilm);
				mFilmShowtimesManager.askSetViewFilm(mFilm);
				// The three screens are queued for update; the header and tabs show now.
				mHeader.setText(mFilm.getName());
				mHeader.setVisibility(View.VISIBLE);
				mButtonDetails.setVisibility(View.VISIBLE);
				// Re-enables the two tabs that deactivateButtons disabled.
				mButtonReviews.setEnabled(true);
				mButtonReviews.setVisibility(View.VISIBLE);
				mButtonShowtimes.setEnabled(true);
				mButtonShowtimes.setVisibility(View.VISIBLE);
				mButtonSearch.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Ignored until a film is loaded; otherwise the showtimes are reloaded by geographic lookup
	 * for the current film.
	 */
	public void refreshPostcode() {
		if (mFilm != null) {

			mFilmShowtimesManager.initShowtimesInCinemasNearBySingleGeo(mFilm);
		}
	}

	private void deactivateButtons() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mButtonReviews.setEnabled(false);
				mButtonShowtimes.setEnabled(false);
			}
		});
	}

	/**
	 * Returns the film's ediId, not the titleId that initFilm compares against.
	 */
	public int getFilmId() {
		return mFilm.getEdiId();
	}

	public void showFavoriteCinemaView() {
		mFilmShowtimesManager.showFavoriteCinemaView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_film_details:
			// Selecting a tab gives it the pressed style, resets the other two, then switches the
			// animator.
			if ((Boolean) mButtonDetails.getTag()) {
				setButtonPressed(mButtonDetails);
				setButtonDefault(mButtonReviews);
				setButtonDefault(mButtonShowtimes);

				mViewAnimator.setDisplayedChild(INDEX_FILM_DETAILS);
			}
			break;
		case R.id.btn_reviews:
			if ((Boolean) mButtonReviews.getTag()) {
				setButtonDefault(mButtonDetails);
				setButtonPressed(mButtonReviews);
				setButtonDefault(mButtonShowtimes);

				mViewAnimator.setDisplayedChild(INDEX_FILM_REVIEW);
			}
			break;
		case R.id.btn_showtimes:
			if ((Boolean) mButtonShowtimes.getTag()) {
				setButtonDefault(mButtonDetails);
				setButtonDefault(mButtonReviews);
				setButtonPressed(mButtonShowtimes);

				// The showtimes are reloaded by location each time this tab is chosen, even when
				// it is already showing.
				mFilmShowtimesManager.initShowtimesInCinemasNearByLoc(mFilm);
				mViewAnimator.setDisplayedChild(INDEX_FILM_SHOWTIMES);
			}
			break;
		case R.id.btn_search:
			((MainActivity) mContext).onSearchRequested();
			break;
		}
	}

	public void resetReviewView() {
		if (mFilmReviewManager != null)
			mFilmReviewManager.hideCommentsView();
	}

	public void hideComments() {
		if (mFilmReviewManager.isCommentShown()) {
			mFilmReviewManager.hideWaitingView();
		}
	}

	/**
	 * The key code is not checked: any key pressed while the reviews panel shows comments calls
	 * hideWaitingView and returns true to consume the event, and every other case returns false so
	 * the caller handles it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final int viewIndex = mViewAnimator.getDisplayedChild();
		if (viewIndex == INDEX_FILM_REVIEW && mFilmReviewManager.isCommentShown()) {
			mFilmReviewManager.hideWaitingView();
			return true;
		}
		return false;
	}
}
