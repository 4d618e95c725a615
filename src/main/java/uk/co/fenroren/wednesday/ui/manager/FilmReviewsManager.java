/*
 * Drives the film review screen by filling a Film's cover, title, running time, director, vote
 * percentages and expert reviews into views looked up in one parent layout. It switches between a
 * waiting state, a details state, an add-comment form and a comments board by setting the
 * visibility of most of those views in each state method. askSetViewFilm posts to mHandler, and
 * setFilmView then binds the film, shows the details and starts a worker thread that loads
 * comments and passes the film to three sub-managers. Vote clicks post an answer id and lock the
 * vote buttons, and the back key from the form or board returns to waiting and rebinds the current
 * film. mFilm is shared by all of these paths; hideWaitingView, onClick and onKey read it without
 * a null check, so they need setFilmView to have run first.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Comment;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.Review;
import uk.co.fenroren.wednesday.model.Vote;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.FilmReviewsAdapter;
import uk.co.fenroren.wednesday.ui.component.NoScrollingListView;

/**
 * Serves as its own click listener for the cover frame, vote and comment buttons, and as its own
 * key listener for the comments board and the add-comment form. It tells these apart by view id.
 */
public class FilmReviewsManager extends GenericScreenManager implements
        View.OnClickListener, View.OnKeyListener {

    private static final String TAG = "FILM_REVIEW_MANAGER";
    /**
     * Film currently bound; null until the first setFilmView. The worker callback compares against
     * it by reference to drop comment results for a film that is no longer shown.
     */
    private Film mFilm;
    private View mAddCommentForm, mCommentsBoard, mCommentsList,
            mTop3ListBoard;
    private NoScrollingListView mFilmReviewView;
    /**
     * Shown only in the waiting state, while details are hidden.
     */
    private View mWaitingView;
    private ImageView mCover, mFrameCover, mPlayLogo;
    private TextView mTitle, mLengthValue, mLength, mDirectorValue,
            mDirector, mHitPercentage, mMissPercentage, mMaybePercentage, mRateText, mTop3Header,
            mReviewsHeader, mNoReviewText, mNoCommentText;
    private Button mBtnHit, mBtnMiss, mBtnMaybe, mBtnAddComment, mBtnShowComments;

    /**
     * The three sub-managers are built against subviews of the same parent and receive the film
     * only after its comments are loaded.
     */
    private FilmCommentsManager mFilmCommentsManager;
    private FilmTop3CommentsManager mFilmTop3CommentsManager;
    private FilmAddCommentManager mFilmAddCommentManager;

    /**
     * The sub-managers are created before initView, so this screen and its sub-managers look up
     * views in the same parent. The screen then ends in the waiting state.
     */
    public FilmReviewsManager(Context context, View parent) {
        super(context);
        mFilmCommentsManager = new FilmCommentsManager(context,
                parent.findViewById(R.id.film_comments_board));
        mFilmTop3CommentsManager = new FilmTop3CommentsManager(context,
                parent.findViewById(R.id.film_review_overview));
        mFilmAddCommentManager = new FilmAddCommentManager(context,
                parent.findViewById(R.id.film_add_comment_form));
        initView(parent);
    }

    /*
     * for initiating views
     */
    public void initView(View parent) {
        // Looks up every view and sets fonts, with getOrangeFont(true) on labels and headers and
        // false on values and buttons. It runs before any film exists, so nothing here reads
        // mFilm.
        mFilmReviewView = (NoScrollingListView) parent
                .findViewById(R.id.film_review_list);
        mWaitingView = parent.findViewById(R.id.film_review_empty);
        mCover = (ImageView) parent.findViewById(R.id.film_review_cover_image);
        mFrameCover = (ImageView) parent
                .findViewById(R.id.film_review_frame_image);
        // Only the cover frame gets its click listener here. The vote and comment buttons get
        // theirs in setFilmView, so they do nothing until a film is bound.
        mFrameCover.setOnClickListener(this);
        mPlayLogo = (ImageView) parent
                .findViewById(R.id.film_trailer_play_icon);

        mTitle = (TextView) parent.findViewById(R.id.film_review_title);
        mTitle.setTypeface(MainActivity.getOrangeFont(true));

        mLength = (TextView) parent.findViewById(R.id.film_review_length);
        mLength.setTypeface(MainActivity.getOrangeFont(true));
        mLengthValue = (TextView) parent
                .findViewById(R.id.film_review_length_value);
        mLengthValue.setTypeface(MainActivity.getOrangeFont(false));

        mDirector = (TextView) parent.findViewById(R.id.film_review_director);
        mDirector.setTypeface(MainActivity.getOrangeFont(true));
        mDirectorValue = (TextView) parent
                .findViewById(R.id.film_review_director_value);
        mDirectorValue.setTypeface(MainActivity.getOrangeFont(false));

        mHitPercentage = (TextView) parent
                .findViewById(R.id.film_review_rate_hit);
        mHitPercentage.setTypeface(MainActivity.getOrangeFont(false));
        mMissPercentage = (TextView) parent
                .findViewById(R.id.film_review_rate_miss);
        mMissPercentage.setTypeface(MainActivity.getOrangeFont(false));
        mMaybePercentage = (TextView) parent
                .findViewById(R.id.film_review_rate_maybe);
        mMaybePercentage.setTypeface(MainActivity.getOrangeFont(false));

        mRateText = (TextView) parent.findViewById(R.id.film_review_rate_text);
        mRateText.setTypeface(MainActivity.getOrangeFont(false));

        mBtnHit = (Button) parent.findViewById(R.id.film_review_btn_hit);
        mBtnHit.setTypeface(MainActivity.getOrangeFont(false));
        mBtnMiss = (Button) parent.findViewById(R.id.film_review_btn_miss);
        mBtnMiss.setTypeface(MainActivity.getOrangeFont(false));
        mBtnMaybe = (Button) parent.findViewById(R.id.film_review_btn_maybe);
        mBtnMaybe.setTypeface(MainActivity.getOrangeFont(false));

        mTop3Header = (TextView) parent
                .findViewById(R.id.film_review_top3_header);
        mTop3Header.setTypeface(MainActivity.getOrangeFont(true));
        mNoCommentText = (TextView) parent
                .findViewById(R.id.film_review_no_top3);
        mNoCommentText.setTypeface(MainActivity
                .getOrangeFont(false));
        mTop3ListBoard = (NoScrollingListView) parent
                .findViewById(R.id.film_review_top3_comment_list);
        mBtnAddComment = (Button) parent
                .findViewById(R.id.film_review_btn_add_reaction);
        mBtnAddComment.setTypeface(MainActivity.getOrangeFont(false));
        mBtnShowComments = (Button) parent
                .findViewById(R.id.film_review_btn_show_comments);
        mBtnShowComments.setTypeface(MainActivity.getOrangeFont(false));
        mReviewsHeader = (TextView) parent
                .findViewById(R.id.film_review_expert_header);
        mReviewsHeader.setTypeface(MainActivity.getOrangeFont(true));
        mNoReviewText = (TextView) parent
                .findViewById(R.id.film_review_no_review);
        mNoReviewText.setTypeface(MainActivity.getOrangeFont(
                false));

        // The form and board are made focusable in touch mode so that requestFocus in onClick can
        // land on them and this key listener can receive the back key.
        mAddCommentForm = (ScrollView) parent
                .findViewById(R.id.film_add_comment_form);
        mAddCommentForm.setOnKeyListener(this);
        mAddCommentForm.setFocusable(true);
        mAddCommentForm.setFocusableInTouchMode(true);

        mCommentsBoard = (LinearLayout) parent
                .findViewById(R.id.film_comments_board);
        mCommentsBoard.setOnKeyListener(this);
        mCommentsBoard.setFocusable(true);
        mCommentsBoard.setFocusableInTouchMode(true);
        mCommentsList = (ListView) parent.findViewById(R.id.film_comments_list);

        // The comments sub-manager's waiting view is hidden, and this screen starts in the waiting
        // state. showWaitingView is used because it does not touch mFilm, which is still null
        // here.
        mFilmCommentsManager.hideWaitingView();
        showWaitingView();
    }

    /**
     * Returns to details only when the cover is hidden, meaning waiting, form or board is showing,
     * and a film is bound. The mFilm check keeps hideWaitingView from reading a null film.
     */
    public void hideCommentsView() {
        if (mCover != null && mCover.getVisibility() == View.GONE
                && mFilm != null) {
            hideWaitingView();
        }
    }

    /*
     * to hide processing view
     */
    public void hideWaitingView() {
        // Details state: needs mFilm set, because it reads the trailer below.
        mCover.setVisibility(View.VISIBLE);
        mFrameCover.setVisibility(View.VISIBLE);

        String videoUrl = mFilm.getTrailer();
        // The play icon is only made visible when the trailer URL is non-empty.
        if (videoUrl != null && videoUrl.length() > 0) {
            mPlayLogo.setVisibility(View.VISIBLE);
        }
        mTitle.setVisibility(View.VISIBLE);
        mLength.setVisibility(View.VISIBLE);
        mDirector.setVisibility(View.VISIBLE);
        mHitPercentage.setVisibility(View.VISIBLE);
        mMissPercentage.setVisibility(View.VISIBLE);
        mMaybePercentage.setVisibility(View.VISIBLE);
        mRateText.setVisibility(View.VISIBLE);
        mBtnHit.setVisibility(View.VISIBLE);
        mBtnMiss.setVisibility(View.VISIBLE);
        mBtnMaybe.setVisibility(View.VISIBLE);
        mTop3Header.setVisibility(View.VISIBLE);
        mBtnAddComment.setVisibility(View.VISIBLE);
        mBtnShowComments.setVisibility(View.VISIBLE);
        mReviewsHeader.setVisibility(View.VISIBLE);
        mFilmReviewView.setVisibility(View.VISIBLE);

        mWaitingView.setVisibility(View.GONE);
        mCommentsBoard.setVisibility(View.GONE);
        mAddCommentForm.setVisibility(View.GONE);

    }

    /**
     * Waiting state: hides all detail views, the board and the form. It does not read mFilm, so it
     * works before any film is bound.
     */
    public void showWaitingView() {
        mCover.setVisibility(View.GONE);
        mFrameCover.setVisibility(View.GONE);
        mPlayLogo.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mLength.setVisibility(View.GONE);
        mDirector.setVisibility(View.GONE);
        mHitPercentage.setVisibility(View.GONE);
        mMissPercentage.setVisibility(View.GONE);
        mMaybePercentage.setVisibility(View.GONE);
        mRateText.setVisibility(View.GONE);
        mBtnHit.setVisibility(View.GONE);
        mBtnMiss.setVisibility(View.GONE);
        mBtnMaybe.setVisibility(View.GONE);
        mTop3Header.setVisibility(View.GONE);
        mBtnAddComment.setVisibility(View.GONE);
        mBtnShowComments.setVisibility(View.GONE);
        mReviewsHeader.setVisibility(View.GONE);
        mFilmReviewView.setVisibility(View.GONE);

        mWaitingView.setVisibility(View.VISIBLE);
        mCommentsBoard.setVisibility(View.GONE);
        mAddCommentForm.setVisibility(View.GONE);

    }
    
    /**
     * Add-comment state: same hidden set as the waiting state, but only the form is shown.
     */
    public void showAddCommentForm(){
        mCover.setVisibility(View.GONE);
        mFrameCover.setVisibility(View.GONE);
        mPlayLogo.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mLength.setVisibility(View.GONE);
        mDirector.setVisibility(View.GONE);
        mHitPercentage.setVisibility(View.GONE);
        mMissPercentage.setVisibility(View.GONE);
        mMaybePercentage.setVisibility(View.GONE);
        mRateText.setVisibility(View.GONE);
        mBtnHit.setVisibility(View.GONE);
        mBtnMiss.setVisibility(View.GONE);
        mBtnMaybe.setVisibility(View.GONE);
        mTop3Header.setVisibility(View.GONE);
        mBtnAddComment.setVisibility(View.GONE);
        mBtnShowComments.setVisibility(View.GONE);
        mReviewsHeader.setVisibility(View.GONE);
        mFilmReviewView.setVisibility(View.GONE);
        
        mWaitingView.setVisibility(View.GONE);
        mCommentsBoard.setVisibility(View.GONE);
        mAddCommentForm.setVisibility(View.VISIBLE);
    }
    
    /**
     * Comments-board state: only the board is shown.
     */
    public void showCommentsBoard(){
        mCover.setVisibility(View.GONE);
        mFrameCover.setVisibility(View.GONE);
        mPlayLogo.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mLength.setVisibility(View.GONE);
        mDirector.setVisibility(View.GONE);
        mHitPercentage.setVisibility(View.GONE);
        mMissPercentage.setVisibility(View.GONE);
        mMaybePercentage.setVisibility(View.GONE);
        mRateText.setVisibility(View.GONE);
        mBtnHit.setVisibility(View.GONE);
        mBtnMiss.setVisibility(View.GONE);
        mBtnMaybe.setVisibility(View.GONE);
        mTop3Header.setVisibility(View.GONE);
        mBtnAddComment.setVisibility(View.GONE);
        mBtnShowComments.setVisibility(View.GONE);
        mReviewsHeader.setVisibility(View.GONE);
        mFilmReviewView.setVisibility(View.GONE);
        
        mWaitingView.setVisibility(View.GONE);
        mAddCommentForm.setVisibility(View.GONE);
        mCommentsBoard.setVisibility(View.VISIBLE);
    }
    
    /**
     * True in the form or board state, and false in the waiting or details state.
     */
    public boolean isCommentShown(){
        if(mCommentsBoard.getVisibility() == View.VISIBLE || 
                mAddCommentForm.getVisibility() == View.VISIBLE){
            return true;
        }
        return false;
    }

    /**
     * Any thread may call this, because binding is deferred to a post on mHandler. The film
     * parameter is final so the Runnable can capture it.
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
     * A null film is ignored and leaves the screen in whatever state it was in.
     */
    private void setFilmView(final Film film) {
        if (film != null) {
            mFilm = film;
            final List<Review> reviews = mFilm.getReviews();
            // The cover gets the film's id as its tag and shows the placeholder first. The loader
            // receives the same id, and the previous film's picture is replaced until the bitmap
            // arrives.
            mCover.setTag(mFilm.getEdiId());
            mCover.setImageResource(R.drawable.film_missingimage);
            mDataManager.setBitmapToImageView(mFilm.getThumbSmall(), mCover,
                    mFilm.getEdiId());
            mTitle.setText(mFilm.getName());
            // The certificate icon goes in the right-hand compound-drawable slot of the title, 3
            // pixels from the text.
            mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    mDataManager.getResIdForCertificate(mFilm.getCertificate()), 0);
            mTitle.setCompoundDrawablePadding(3);
            
            mLength.setText(mContext.getString(R.string.film_text_length));
            // The leading space separates the value view from its label view.
            mLengthValue.setText(" "
                    + mDataManager.getFormattedLength(mFilm.getRunningTime()));
            mDirector.setText(mContext.getString(R.string.film_text_director));
            mDirectorValue.setText(" " + mFilm.getDirector());

            Vote vote = mFilm.getVote();
            // With no vote data the percentages are hidden, but the vote buttons below are still
            // enabled. A click then posts nothing and only locks the buttons.
            if(vote == null){
                mHitPercentage.setVisibility(View.GONE);
                mMissPercentage.setVisibility(View.GONE);
                mMaybePercentage.setVisibility(View.GONE);
            }else{
                // Each percentage is the number followed by a suffix string. For example,
                // getPercentageHit of 60 gives "60" plus the text of film_text_rate_hit.
                String percentage = String.valueOf(vote.getPercentageHit());
                mHitPercentage.setText(percentage + mContext.getString(R.string.film_text_rate_hit));
                mHitPercentage.setVisibility(View.VISIBLE);
                percentage = String.valueOf(vote.getPercentageMiss());
                mMissPercentage.setText(percentage + mContext.getString(R.string.film_text_rate_miss));
                mMissPercentage.setVisibility(View.VISIBLE);
                percentage = String.valueOf(vote.getPercentageMaybe());
                mMaybePercentage.setText(percentage + mContext.getString(R.string.film_text_rate_maybe));
                mMaybePercentage.setVisibility(View.VISIBLE);
            }
            
            mRateText.setText(mContext.getString(R.string.film_text_rate_text));
            // The buttons are re-enabled and unpressed on every bind, so a vote cast on an earlier
            // film or earlier bind does not stay locked.
            mBtnHit.setOnClickListener(this);
            mBtnHit.setEnabled(true);
            mBtnHit.setPressed(false);
            mBtnMiss.setOnClickListener(this);
            mBtnMiss.setEnabled(true);
            mBtnMiss.setPressed(false);
            mBtnMaybe.setOnClickListener(this);
            mBtnMaybe.setEnabled(true);
            mBtnMaybe.setPressed(false);

            mTop3Header.setText(mContext.getString(R.string.film_text_top3_header));

            mBtnAddComment.setOnClickListener(this);
            mBtnShowComments.setOnClickListener(this);
            mReviewsHeader.setText(mContext
                    .getString(R.string.film_text_expert_reviews));
            // A fresh adapter is set on each bind, so the review list always matches the current
            // film.
            mFilmReviewView.setAdapter(new FilmReviewsAdapter(mContext,
                    reviews, R.layout.film_reviews_list_row));
            mFilm.getTrailer();

            // Details appear before comments load. The show-comments button's enabled state is
            // decided later by the worker callback.
            hideWaitingView();

            // With no reviews, the "no review" text is shown and the list is cleared.
            if (reviews.size() == 0) {
                mNoReviewText.setVisibility(View.VISIBLE);
                mFilmReviewView.clear();
            } else {
                mNoReviewText.setVisibility(View.GONE);
            }

            // Comments are fetched on a worker thread so the network or storage call stays off the
            // UI thread. At most 20 comments are requested, starting at offset 0. The thread works
            // on the film it was started for, and the views are changed on the UI thread, only
            // while that film is still the one shown.
            new Thread() {
                @Override
                public void run() {
                    if (film != null) {
                        List<Comment> comments = new ArrayList<Comment>();
                        int ediId = film.getEdiId();
                        // An id of 0 skips the fetch, so the film ends up with an empty comment
                        // list.
                        if (ediId != 0) {
                            comments = mDataManager.getComments(ediId, 20, 0);
                        }
                        // The list is stored on the film, which is where the sub-managers read it
                        // from. It may be null if getComments returns null, and hasComments covers
                        // that case.
                        film.setComments(comments);
                        final boolean hasComments = comments != null && comments.size() > 0;
                        mHandler.post(new Runnable() {
                            public void run() {
                                // Example: film A is bound, then film B before A's fetch ends. A's
                                // callback finds mFilm is B and returns, so A's comments never
                                // reach B's views.
                                if (film != mFilm)
                                    return;
                                if(hasComments){
                                    mBtnShowComments.setEnabled(true);
                                    mFilmCommentsManager.askSetViewFilm(mFilm);
                                    mFilmTop3CommentsManager.askSetViewFilm(mFilm);
                                    setVisibility(mNoCommentText, View.GONE);
                                }else{
                                    mBtnShowComments.setEnabled(false);
                                    // With no comments the top-three list is emptied, the "no
                                    // comment" text is shown and the show-comments button stays
                                    // disabled.
                                    mFilmTop3CommentsManager.setEmpty();
                                    setVisibility(mNoCommentText, View.VISIBLE);
                                    Debug.debugTemporary(TAG, "This film has no comment yet");
                                }
                                // The add-comment form is bound in both branches, so a first
                                // comment can be added to a film that has none.
                                mFilmAddCommentManager.setFilmView(mFilm);
                            }
                        });
                    }
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and unknown ids do nothing.
        switch (v.getId()) {
        case R.id.film_review_frame_image:
            String videoUrl = mFilm.getTrailer();
            // Only a non-empty trailer URL is played. The cast requires the context to be a
            // MainActivity.
            if (videoUrl != null && videoUrl.length() > 0) {
                ((MainActivity) mContext).showVideo(mFilm.getTrailer());
            } else {
                Debug.debugTemporary(TAG, "This film doesn't have a trailer");
            }
            break;

        case R.id.film_review_btn_hit:
            Vote vote = mFilm.getVote();
            // The hit answer id is posted only when vote data exists. Either way, the text changes
            // to the done message and all three buttons are disabled, with hit shown pressed as
            // the choice.
            if(vote != null){
                mDataManager.postVote(mFilm.getVote().getAnswerIdHit());
            }
            mRateText.setText(mContext.getString(R.string.film_text_rate_text_done));
            mBtnHit.setEnabled(false);
            mBtnHit.setPressed(true);
            mBtnMiss.setEnabled(false);
            mBtnMaybe.setEnabled(false);
            break;

        case R.id.film_review_btn_miss:
            // Same as hit, but the miss answer id is posted and miss is left pressed.
            vote = mFilm.getVote();
            if(vote != null){
                mDataManager.postVote(mFilm.getVote().getAnswerIdMiss());
            }
            mRateText.setText(mContext.getString(R.string.film_text_rate_text_done));
            mBtnHit.setEnabled(false);
            mBtnMiss.setEnabled(false);
            mBtnMiss.setPressed(true);
            mBtnMaybe.setEnabled(false);
            break;

        case R.id.film_review_btn_maybe:
            // Same as hit, but the maybe answer id is posted and maybe is left pressed.
            vote = mFilm.getVote();
            if(vote != null){
                mDataManager.postVote(mFilm.getVote().getAnswerIdMaybe());
            }
            mRateText.setText(mContext.getString(R.string.film_text_rate_text_done));
            mBtnHit.setEnabled(false);
            mBtnMiss.setEnabled(false);
            mBtnMaybe.setEnabled(false);
            mBtnMaybe.setPressed(true);
            break;
            
        case R.id.film_review_btn_add_reaction:
            // The form is shown, then focused so that onKey receives the back key while it is
            // open.
            showAddCommentForm();
            mAddCommentForm.requestFocus();
            break;
            
        case R.id.film_review_btn_show_comments:
            // The board is shown, then focused for the same back-key handling.
            showCommentsBoard();
            mCommentsBoard.requestFocus();
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The event is forwarded to both containers before the input method sees it.
        mCommentsBoard.dispatchKeyEventPreIme(event);
        mAddCommentForm.dispatchKeyEventPreIme(event);
        // Back or end-call goes to the waiting state, and the current film is rebound through the
        // handler. That returns to details and starts a new comment fetch.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENDCALL){
            Debug.debugTemporary(TAG, "Keydown and return to review");
            showWaitingView();
            askSetViewFilm(mFilm);
        }
        // Every key is reported as handled, including keys other than back and end-call.
        return true;
    }

}
