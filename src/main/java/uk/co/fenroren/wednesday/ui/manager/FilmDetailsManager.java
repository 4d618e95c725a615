/*
 * Drives the film details panel: initView binds every view and applies the fonts, then leaves the
 * panel in its waiting state with content hidden. askSetViewFilm posts a film through mHandler to
 * setFilmView, which fills the cover, the title with its certificate drawable, the length,
 * director, hit percentage, cast, plot and photo list, and then calls hideWaitingView to reveal
 * the content. onClick handles the rate button, the frame image that opens the trailer, and the
 * three rate popup buttons, each of which posts the matching answer id of the film's Vote.
 * hideWaitingView and onClick read mFilm, which is set only by setFilmView, so a film must be
 * shown before either is used.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.Vote;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.FilmImageAdapter;
import uk.co.fenroren.wednesday.ui.component.NoScrollingListView;

/**
 * Class that handles the Film details screen.
 */
public class FilmDetailsManager extends GenericScreenManager implements View.OnClickListener {
	private static final String TAG = "FILMS_DETAILS_MANAGER";

	private NoScrollingListView mImagesList;
	private View mWaitingView;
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
	private TextView mStarring;
	private TextView mStarringValue;
	private TextView mPlot;
	private TextView mPlotValue;

	/**
	 * The film last shown; it stays null until setFilmView receives a non-null film, and
	 * hideWaitingView and onClick dereference it.
	 */
	private Film mFilm;

	/**
	 * The views are bound straight away, so the panel is already in its waiting state when
	 * construction ends.
	 */
	public FilmDetailsManager(Context context, View view) {
		super(context);
		initView(view);
	}

	/**
	 * Label views get getOrangeFont(true) and value views and the button get getOrangeFont(false);
	 * every id looked up must exist in the given view, because each result is used at once.
	 */
	public void initView(View view) {

		mImagesList = (NoScrollingListView) view.findViewById(R.id.film_details_images);
		mWaitingView = view.findViewById(R.id.film_details_empty);

		mCover = (ImageView) view.findViewById(R.id.film_details_cover_image);

		mFrameCover = (ImageView) view.findViewById(R.id.film_details_frame_image);
		// Clicks on the frame go to onClick to open the trailer, while the rate button's listener
		// is attached only in setFilmView.
		mFrameCover.setOnClickListener(this);

		mPlayLogo = (ImageView) view.findViewById(R.id.film_trailer_play_icon);

		mTitle = (TextView) view.findViewById(R.id.film_details_title);
		mTitle.setTypeface(MainActivity.getOrangeFont(true));

		mLength = (TextView) view.findViewById(R.id.film_details_length);
		mLength.setTypeface(MainActivity.getOrangeFont(true));

		mLengthValue = (TextView) view.findViewById(R.id.film_details_length_value);
		mLengthValue.setTypeface(MainActivity.getOrangeFont(false));

		mDirector = (TextView) view.findViewById(R.id.film_details_director);
		mDirector.setTypeface(MainActivity.getOrangeFont(true));

		mDirectorValue = (TextView) view.findViewById(R.id.film_details_director_value);
		mDirectorValue.setTypeface(MainActivity.getOrangeFont(false));

		mHitPercentage = (TextView) view.findViewById(R.id.film_details_rate);
		mHitPercentage.setTypeface(MainActivity.getOrangeFont(false));

		mRateBtn = (Button) view.findViewById(R.id.film_details_btn_rate);
		mRateBtn.setTypeface(MainActivity.getOrangeFont(false));

		mStarring = (TextView) view.findViewById(R.id.film_details_starring);
		mStarring.setTypeface(MainActivity.getOrangeFont(true));

		mStarringValue = (TextView) view.findViewById(R.id.film_details_starring_value);
		mStarringValue.setTypeface(MainActivity.getOrangeFont(false));

		mPlot = (TextView) view.findViewById(R.id.film_details_plot);
		mPlot.setTypeface(MainActivity.getOrangeFont(true));

		mPlotValue = (TextView) view.findViewById(R.id.film_details_plot_value);
		mPlotValue.setTypeface(MainActivity.getOrangeFont(false));

		showWaitingView();
	}

	/**
	 * Only the labels, images and list are toggled here, not the value text views; when
	 * showPlayLogo is false the play icon keeps its current visibility, which is GONE after
	 * showWaitingView.
	 */
	public void hideWaitingView(boolean showPlayLogo) {
		mImagesList.setVisibility(View.VISIBLE);
		mCover.setVisibility(View.VISIBLE);
		mFrameCover.setVisibility(View.VISIBLE);
		if (showPlayLogo)
			mPlayLogo.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mLength.setVisibility(View.VISIBLE);
		mDirector.setVisibility(View.VISIBLE);
		if (mFilm.getVote() != null)
			mHitPercentage.setVisibility(View.VISIBLE);
		mRateBtn.setVisibility(View.VISIBLE);
		mStarring.setVisibility(View.VISIBLE);
		mPlot.setVisibility(View.VISIBLE);
		mWaitingView.setVisibility(View.GONE);
	}
	/**
	 * Hides the same views that hideWaitingView shows, hides the play icon unconditionally, and
	 * shows the placeholder view.
	 */
	public void showWaitingView() {
		mImagesList.setVisibility(View.GONE);
		mCover.setVisibility(View.GONE);
		mFrameCover.setVisibility(View.GONE);
		mPlayLogo.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mLength.setVisibility(View.GONE);
		mDirector.setVisibility(View.GONE);
		mHitPercentage.setVisibility(View.GONE);
		mRateBtn.setVisibility(View.GONE);
		mStarring.setVisibility(View.GONE);
		mPlot.setVisibility(View.GONE);
		mWaitingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Posting through mHandler lets a background thread hand over a film, and setFilmView then
	 * runs from the handler's queue; film is final so the Runnable can capture it.
	 */
	public void askSetViewFilm(final Film film) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setFilmView(film);
			}
		});
	}

	/**
	 * A null film is ignored, leaving the previous film and the current visibility untouched.
	 */
	private void setFilmView(Film film) {
		if (film != null) {
			mFilm = film;
			if (mCover == null)
				Debug.debugTemporary(TAG, "mCover == null");
			if (mFilm == null)
				Debug.debugTemporary(TAG, "mFilm == null");
			// The cover is tagged with the film's ediId and shows the placeholder first, then
			// mDataManager is asked to load the small thumbnail into it, keyed by the same id.
			mCover.setTag(mFilm.getEdiId());
			mCover.setImageResource(R.drawable.film_missingimage);
			mDataManager.setBitmapToImageView(mFilm.getThumbSmall(), mCover, mFilm.getEdiId());

			// setting the certificate logo
			mTitle.setText(mFilm.getName());
			// The certificate drawable goes in the right-hand slot (left, top, right, bottom),
			// with 3 pixels between the text and the drawable.
			mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDataManager.getResIdForCertificate(mFilm.getCertificate()),
					0);
			mTitle.setCompoundDrawablePadding(3);

			// setting the text views
			mLength.setText(mContext.getString(R.string.film_text_length));
			// The leading space separates each value from its label's text.
			mLengthValue.setText(" " + mDataManager.getFormattedLength(mFilm.getRunningTime()));
			mDirector.setText(mContext.getString(R.string.film_text_director));
			mDirectorValue.setText(" " + mFilm.getDirector());
			Vote vote = mFilm.getVote();
			if (vote != null) {
				Debug.debugTemporary(TAG, "vote != null");
				// A percentage of 72, for example, shows as "72" followed by the rate-hit string.
				String percentage = String.valueOf(vote.getPercentageHit());
				mHitPercentage.setText(percentage + mContext.getString(R.string.film_text_rate_hit));
				mHitPercentage.setVisibility(View.VISIBLE);
			} else {
				Debug.debugTemporary(TAG, "vote == null");
				// Without a vote the percentage is hidden, and hideWaitingView leaves it hidden.
				mHitPercentage.setVisibility(View.GONE);
			}
			// The rate button gets its listener only once a film is shown, so it does nothing
			// before then.
			mRateBtn.setOnClickListener(this);
			mStarringValue.setText(mFilm.getCast());
			mPlotValue.setText(mFilm.getDescription());
			// An empty photo list clears the list view instead of giving it an adapter.
			List<String> photos = mFilm.getPhotos();
			if (photos.size() > 0)
				mImagesList.setAdapter(new FilmImageAdapter(mContext, mFilm.getPhotos(), R.layout.film_image_row));
			else
				mImagesList.clear();

			String videoUrl = mFilm.getTrailer();
			// The play icon is shown only for a non-null, non-empty trailer URL; "" counts as no
			// trailer.
			hideWaitingView((videoUrl != null && videoUrl.length() > 0));
		}
	}

	@Override
	public void onClick(View v) {
		// The rate popup is given this manager, and clicks on its three buttons are handled by the
		// popup_rate_button cases.
		switch (v.getId()) {
		case R.id.film_details_btn_rate:
			((MainActivity) mContext).showRatePopup(FilmDetailsManager.this);
			break;

		case R.id.film_details_frame_image:
			// The check matches the one before hideWaitingView, so the frame opens a video exactly
			// when the play icon was shown.
			final String videoUrl = mFilm.getTrailer();
			if (videoUrl != null && videoUrl.length() > 0)
				((MainActivity) mContext).showVideo(mFilm.getTrailer());
			else
				Debug.debugTemporary(TAG, "This film doesn't have a trailer");
			break;

		case R.id.popup_rate_button_1:
			// this is the HIT
			Debug.debugTemporary(TAG, "-------------------------- vote hit ------------------------------");
			// A vote is posted only when the film carries a Vote; each button posts its own answer
			// id.
			if (mFilm.getVote() != null)
				mDataManager.postVote(mFilm.getVote().getAnswerIdHit());
			break;
		case R.id.popup_rate_button_2:
			// this is the MAYBE
			Debug.debugTemporary(TAG, "-------------------------- vote maybe ------------------------------");
			if (mFilm.getVote() != null)
				mDataManager.postVote(mFilm.getVote().getAnswerIdMaybe());
			break;
		case R.id.popup_rate_button_3:
			// this is the MISS
			Debug.debugTemporary(TAG, "-------------------------- vote miss ------------------------------");
			if (mFilm.getVote() != null)
				mDataManager.postVote(mFilm.getVote().getAnswerIdMiss());
			break;
		}
	}
}
