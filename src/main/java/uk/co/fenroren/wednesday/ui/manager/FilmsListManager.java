/*
 * Runs the films list screen. Three tab buttons switch one shared ListView between a latest
 * adapter and a popular adapter, or switch to a second ListView for an A to Z adapter. Each
 * adapter is built once on a background thread from mDataManager and then cached. The show methods
 * post to mHandler, so the list and advert changes happen on the main thread. An advert banner
 * slides in and out with a TranslateAnimation: it is only allowed after a start-up latest load, it
 * is hidden by a four-second Timer or a tap, and its shown flag flips when each animation ends.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.BaseFilm;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.FilmsListAZAdapter;
import uk.co.fenroren.wednesday.ui.adapter.FilmsListAdapter;

/**
 * Acts as the click listener for the tabs, the search button and the advert views, and as the
 * animation listener that toggles the advert state when a slide finishes.
 */
public class FilmsListManager extends GenericScreenManager implements View.OnClickListener, Animation.AnimationListener {
	private static final String TAG = "FILMS_LIST_MANAGER";
	
	/**
	 * Cached adapters, where null means not yet loaded; each init method builds the matching one
	 * off the main thread the first time it runs.
	 */
	private FilmsListAdapter mLatestFilmsListAdapter	= null;
	private FilmsListAdapter mPopularFilmsListAdapter	= null;
	private FilmsListAZAdapter mFilmsListAZAdapter	= null;
	
	private View mFilmsListView;
	private ListView mFilmsList;
	private ListView mAZFilmsList;
	private Button mButtonLatest;
	private Button mButtonPopular;
	private Button mButtonAZ;
	private ImageButton mButtonSearch;
	private TextView mAdvertHide;
	private TextView mAdvertShow;
	private ImageView mAdvert;
	private View mAdvertView;
	private View mAdvertBottom;

	/**
	 * Replaced on every startHideTimer call.
	 */
	private Timer mHideTimer;
	/**
	 * Delay in milliseconds before the advert hides itself, so 4000 means four seconds after
	 * showAdvert.
	 */
	private static final long ADV_TIME = 4000;
	
	/**
	 * Starts true because the banner is on screen when the layout loads, and onAnimationEnd flips
	 * it. Authorized stays false until a start-up latest load, so taps and timers before that do
	 * nothing.
	 */
	private boolean mbAdvertShown = true;
	private boolean mbAdvertAuthorized = false;
	/**
	 * Slide duration in milliseconds, used by both advert animations.
	 */
	private static final long ADV_SPEED_ANIM = 700;
	private TranslateAnimation mHideAdvertAnimation;
	private TranslateAnimation mShowAdvertAnimation;
	
	
	public FilmsListManager(Context p_context, View p_view) {
		super(p_context);
		
		initView(p_view);
	}
	
	/**
	 * Sets the same button states as setButtonWhenTabPressed and also reloads the latest list with
	 * start-up set to false, so the advert is not authorized from here.
	 */
	public void resetTab() {
		setButtonPressed(mButtonLatest);
		setButtonDefault(mButtonPopular);
		setButtonDefault(mButtonAZ);
		initLatestFilms(false);
	}
	
	/**
	 * Clears the A to Z list first so that only the shared list can show. With no cached adapter,
	 * the shared list is emptied while the thread fetches; a later call reuses the cached adapter
	 * and skips the fetch.
	 */
	public void initLatestFilms(final boolean p_bAtStartOfAppli) {
		mAZFilmsList.setAdapter(null);
		mAZFilmsList.setDividerHeight(0);
		if (mLatestFilmsListAdapter == null) {
			mFilmsList.setAdapter(null);
			mFilmsList.setDividerHeight(0);
			// The data fetch runs off the main thread. The adapter field is written here and read
			// later in the posted Runnable.
			new Thread() {
				public void run() {
					mLatestFilmsListAdapter = new FilmsListAdapter(mContext, mDataManager.getLatestFilms(), R.layout.films_list_row);
					showLatestFilmsList(p_bAtStartOfAppli);
				};
			}.start();
		}
		else {
			showLatestFilmsList(p_bAtStartOfAppli);
		}
	}
	
	public void initPopularFilms() {
		mAZFilmsList.setAdapter(null);
		mAZFilmsList.setDividerHeight(0);
		if (mPopularFilmsListAdapter == null) {
			mFilmsList.setAdapter(null);
			mFilmsList.setDividerHeight(0);
			new Thread() {
				public void run() {
					List<Film> l_filmsList	= mDataManager.getPopularFilms();
					
					// A null result leaves the adapter null and shows nothing, so the next Popular
					// tap tries the fetch again.
					if (l_filmsList != null) {
						mPopularFilmsListAdapter = new FilmsListAdapter(mContext, l_filmsList, R.layout.films_list_row);
						showPopularFilmsList();
					}
				};
			}.start();
		}
		else {
			showPopularFilmsList();
		}
	}
	
	/**
	 * Mirrors the other two init methods, except that the shared list is emptied and the A to Z
	 * list gets a divider height of 1 instead of 0.
	 */
	public void initAZFilms() {
		mFilmsList.setAdapter(null);
		mFilmsList.setDividerHeight(0);
		if (mFilmsListAZAdapter == null) {
			mAZFilmsList.setAdapter(null);
			mAZFilmsList.setDividerHeight(1);
			new Thread() {
				public void run() {
					mFilmsListAZAdapter = new FilmsListAZAdapter(mContext, mDataManager.getFilmsAtoZ(), R.layout.films_az_list_row);
					showAZFilmsList();
				};
			}.start();
		}
		else {
			showAZFilmsList();
		}
	}

	
	/**
	 * Both lists share the same empty view. Each tab tag is set to true here. The click branches
	 * act only while a tag is true, and the show Runnables attach only while it is false, so the
	 * tags must always hold a Boolean or the casts fail.
	 */
	private void initView(View p_view) {
		mFilmsListView	= p_view;
		mFilmsList		= (ListView) mFilmsListView.findViewById(R.id.films_listview);
		mFilmsList.setEmptyView(mFilmsListView.findViewById(R.id.empty));
		mAZFilmsList		= (ListView) mFilmsListView.findViewById(R.id.az_films_listview);
		mAZFilmsList.setEmptyView(mFilmsListView.findViewById(R.id.empty));
		
		mButtonLatest	= (Button)p_view.findViewById(R.id.btn_latest_release);
		mButtonLatest.setTypeface(MainActivity.getOrangeFont(false));
		mButtonLatest.setTag(true);
		mButtonLatest.setOnClickListener(this);
		
		mButtonPopular	= (Button)p_view.findViewById(R.id.btn_popular);
		mButtonPopular.setTypeface(MainActivity.getOrangeFont(false));
		mButtonPopular.setTag(true);
		mButtonPopular.setOnClickListener(this);
		
		mButtonAZ		= (Button)p_view.findViewById(R.id.btn_az);
		mButtonAZ.setTypeface(MainActivity.getOrangeFont(false));
		mButtonAZ.setTag(true);
		mButtonAZ.setOnClickListener(this);
		
		mButtonSearch	= (ImageButton)p_view.findViewById(R.id.btn_search);
		mButtonSearch.setOnClickListener(this);
		
		mAdvertHide  = (TextView) p_view.findViewById(R.id.advert_click_hide);
		mAdvertHide.setOnClickListener(this);
		
		// The show label starts gone and without a listener; hideAdvert wires it up.
		mAdvertShow  = (TextView) p_view.findViewById(R.id.advert_click_show);
		mAdvertShow.setVisibility(View.GONE);
		
		mAdvert      = (ImageView) p_view.findViewById(R.id.advert);
		mAdvert.setOnClickListener(this);
		
		mAdvertView  = p_view.findViewById(R.id.advert_layout);
		mAdvertBottom  = p_view.findViewById(R.id.advert_bottom);
		
		// Set the latest release button to pressed
		setButtonPressed(mButtonLatest);
	}
		
	/**
	 * Shows or hides both the advert layout and its bottom part from the current settings, without
	 * touching the slide state.
	 */
	public void setAdvertVisibility() {
		if (mDataManager.getSettings().isShowAdverts()) {
			mAdvertView.setVisibility(View.VISIBLE);
			mAdvertBottom.setVisibility(View.VISIBLE);
		} else {
			mAdvertView.setVisibility(View.GONE);
			mAdvertBottom.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the view's max width and height to the bitmap's pixel size before showing it. With
	 * adverts off or a null bitmap, nothing changes.
	 */
	private void initAdvert() {
		if (mDataManager.getSettings().isShowAdverts()) {
			Bitmap l_bmp = mDataManager.getAdvertImage();
			if (l_bmp != null) {
				mAdvert.setMaxWidth ( l_bmp.getWidth() ); 
				mAdvert.setMaxHeight  (l_bmp.getHeight());
				mAdvert.setImageBitmap(l_bmp);
			}
		}
	}
	
	public void setButtonWhenTabPressed() {
		setButtonPressed(mButtonLatest);
		setButtonDefault(mButtonPopular);
		setButtonDefault(mButtonAZ);
	}
	
	
	/**
	 * Posted to mHandler because it may be called from the loading thread and views must be
	 * touched on the main thread. A list that loaded after another tab was chosen is not shown.
	 */
	public void showLatestFilmsList(final boolean p_bAtStartOfAppli) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!(Boolean)mButtonLatest.getTag()) {
					mFilmsList.setAdapter(mLatestFilmsListAdapter);
					mFilmsList.setOnItemClickListener(mLatestFilmsListAdapter);
					mFilmsList.setOnItemSelectedListener(mLatestFilmsListAdapter);
				}
				
				// Only a start-up call authorizes the advert, and the following showAdvert then
				// starts the hide timer.
				initAdvert();
				if (p_bAtStartOfAppli) {
					mbAdvertAuthorized = true;
					showAdvert();
				}
			}
		});
	}
	
	public void showPopularFilmsList() {
		mHandler.post(new Runnable() {
			public void run() {
				if (!(Boolean)mButtonPopular.getTag()) {
					mFilmsList.setAdapter(mPopularFilmsListAdapter);
					mFilmsList.setOnItemClickListener(mPopularFilmsListAdapter);
				}
				
				initAdvert();
			}
		});
	}
	
	public void showAZFilmsList() {
		mHandler.post(new Runnable() {
			public void run() {
				if (!(Boolean)mButtonAZ.getTag()) {
					mAZFilmsList.setAdapter(mFilmsListAZAdapter);
					mAZFilmsList.setOnItemClickListener(mFilmsListAZAdapter);
				}
				
				initAdvert();
			}
		});
	}
	
	/**
	 * Dispatches by view id. The search case needs mContext to be a MainActivity.
	 */
	@Override
	public void onClick(View p_view) {
        Debug.debugTemporary(TAG, "onClick");
		switch(p_view.getId()) {
			case R.id.btn_search:
				((MainActivity) mContext).onSearchRequested();
				break;
			
			case R.id.btn_latest_release:
				if ((Boolean)mButtonLatest.getTag()) {
			        Debug.debugTemporary(TAG, "!(Boolean)mButtonLatest.getTag()");
					setButtonPressed(mButtonLatest);
					setButtonDefault(mButtonPopular);
					setButtonDefault(mButtonAZ);
					
					initLatestFilms(false);
				}
				break;
				
			case R.id.btn_popular:
				if ((Boolean)mButtonPopular.getTag()) {
			        Debug.debugTemporary(TAG, "!(Boolean)mButtonPopular.getTag()");
					setButtonDefault(mButtonLatest);
					setButtonPressed(mButtonPopular);
					setButtonDefault(mButtonAZ);
					
					initPopularFilms();
				}
				break;
				
			case R.id.btn_az:
				if ((Boolean)mButtonAZ.getTag()) {
			        Debug.debugTemporary(TAG, "!(Boolean)mButtonAZ.getTag()");
					setButtonDefault(mButtonLatest);
					setButtonDefault(mButtonPopular);
					setButtonPressed(mButtonAZ);
				}
				// Unlike the other tabs, initAZFilms runs even when the A to Z tag is false, so a
				// repeat tap posts the A to Z list again.
				initAZFilms();
				break;
			case R.id.advert:
				Debug.debugTemporary(TAG, "R.id.advert");
				// Opens the advert click URL from settings through whatever app handles
				// ACTION_VIEW.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse(mDataManager.getSettings().getAdvertClickUrl())));
				break;
			case R.id.advert_click_show:
				Debug.debugTemporary(TAG, "R.id.advert_click_show");
				// Both flags are checked. mbAdvertShown only flips when an animation ends, so a
				// tap during the 700 ms slide is ignored.
				if (mbAdvertAuthorized && !mbAdvertShown) {
					showAdvert();
				}
				break;
			case R.id.advert_click_hide:
				Debug.debugTemporary(TAG, "R.id.advert_bar");
				if (mbAdvertAuthorized && mbAdvertShown) {
					hideAdvert();
				}
				break;
		}
	}
	
	/**
	 * May be called from the Timer thread, so the view work is posted to mHandler. It does nothing
	 * when MainActivity reports it is not on the advert page.
	 */
	private void hideAdvert() {
		Debug.debugTemporary(TAG, "hideAdvert");
		if (! ((MainActivity)mContext).isOnAdvertPage() ) {
			Debug.debugTemporary(TAG, "!((MainActivity)mContext).isOnAdvertPage()");
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Debug.debugTemporary(TAG, "hideAdvert 111 ");
				if (mHideAdvertAnimation == null) {
					Debug.debugTemporary(TAG, "hideAdvert mHideAdvertAnimation == null");
					// Built once, on first use. The slide distance is the advert height at that
					// moment and is reused afterwards. FillAfter keeps the banner at its end
					// position.
					mHideAdvertAnimation = new TranslateAnimation(0, 0, 0, mAdvert.getHeight());
					mHideAdvertAnimation.setDuration(ADV_SPEED_ANIM);
					mHideAdvertAnimation.setFillAfter(true);
					mHideAdvertAnimation.setAnimationListener(FilmsListManager.this);
				}
				Debug.debugTemporary(TAG, "hideAdvert 222");
				mAdvertView.startAnimation(mHideAdvertAnimation);
				// The click listeners are removed as well as the label being hidden, so a tap on
				// the slid-away banner does nothing.
				mAdvert.setOnClickListener(null);
				mAdvertHide.setOnClickListener(null);
				mAdvertHide.setVisibility(View.GONE);
				
				mAdvertShow.setOnClickListener(FilmsListManager.this);
				mAdvertShow.setVisibility(View.VISIBLE);
				Debug.debugTemporary(TAG, "hideAdvert 333");
				// Cancels the timer so that a tap-triggered hide leaves no second hide pending.
				stopHideTimer();
			}
		});
	}

	/**
	 * Restarts the timer before checking the shown flag, so a call while the banner is shown just
	 * pushes the hide back another four seconds.
	 */
	public void showAdvert() {
		Debug.debugTemporary(TAG, "showAdvert");
		if (!mbAdvertAuthorized) {
			Debug.debugTemporary(TAG, "!mbAdvertAuthorized");
			return;
		}
		
		startHideTimer();
		if (mbAdvertShown) {
			Debug.debugTemporary(TAG, "mbAdvertShown");
			return;
		}
		Debug.debugTemporary(TAG, "showAdvert ok");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mShowAdvertAnimation == null) {
					// Starts one advert height down and slides up to zero, the reverse of the hide
					// animation.
					mShowAdvertAnimation = new TranslateAnimation(0, 0, mAdvert.getHeight(), 0);
					mShowAdvertAnimation.setDuration(ADV_SPEED_ANIM);
					mShowAdvertAnimation.setFillAfter(true);
					mShowAdvertAnimation.setAnimationListener(FilmsListManager.this);
				}
				mAdvertView.startAnimation(mShowAdvertAnimation);
				mAdvert.setOnClickListener(FilmsListManager.this);
				
				mAdvertHide.setOnClickListener(FilmsListManager.this);
				mAdvertHide.setVisibility(View.VISIBLE);
				
				mAdvertShow.setOnClickListener(null);
				mAdvertShow.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Stops the previous Timer and schedules on a fresh one, because a cancelled Timer accepts no
	 * new tasks. The task runs on the Timer's own thread, not the main thread.
	 */
	protected void startHideTimer() {
		stopHideTimer();
		
		mHideTimer = new Timer();
		mHideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				hideAdvert();
			}
		}, ADV_TIME);
	}
	/**
	 * Leaves the field set after cancelling; calling cancel twice on a Timer is harmless.
	 */
	protected void stopHideTimer() {
		if (mHideTimer != null) {
			mHideTimer.cancel();
		}
	}
	public boolean isAdvertShown() {
		return mbAdvertShown;
	}

	/**
	 * Used for both slides, so the flag inverts at the end of either one and keeps its old value
	 * while a slide is running.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		mbAdvertShown = !mbAdvertShown;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
}
