/*
 * Runs a cinemas screen: a favorite cinema at the top and a list that switches between cinemas
 * nearest the device position and cinemas nearest the stored postcode. Each list is fetched on a
 * background thread through mDataManager, then posted back through mHandler. There,
 * mbClosestToMeRequested and the last position or postcode decide whether the result is still the
 * one asked for, and stale results are dropped. showWaitingView hides the favorite and list
 * sections while a fetch runs, and hideWaitingView brings them back.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.CinemasListAdapter;
import uk.co.fenroren.wednesday.ui.component.NoScrollingListView;
import uk.co.fenroren.wednesday.utils.GPSUtils;

public class CinemasListManager extends GenericScreenManager implements View.OnClickListener {

	private static final String TAG = "CINEMAS_LIST_MANAGER";

	private NoScrollingListView mCinemasList;
	private Button mButtonClosestToPostcode;
	private TextView mListHeader;
	private ScrollView mScrollView;
	private TextView mFavoriteText;
	private Button mButtonAddFavorite;
	
	// waiting icon & no postcode
	private View mWaitingView;
	private View mNoPostcodeView;
	private TextView mNoPostcodeText;
	private Button mButtonEnterPostcode;
	
    /**
     * The postcode whose list was last fetched. The fetch thread sets it before fetching, and the
     * UI thread compares it with the current postcode to decide whether to clear the list or fetch
     * again.
     */
    private String mLastPostCodeRequested = "";
    /**
     * -1 marks "no position yet". Any other reading then counts as a move in
     * initCinemasClosestToMe and triggers a fetch.
     */
    private double mnLastLat = -1;
	private double mnLastLng = -1;
	private Cinema mFavoriteCinema = null;
	
	// favorite cinema data
	private CinemasListAdapter mFavoriteCinemaAdapter;
	private NoScrollingListView mFavoriteCinemaView;
	private TextView mFavoriteHeader;
	
	// cinema near SingleGeo data
	private CinemasListAdapter mClosestToPostcodeCinemasListAdapter = null;
	/**
	 * Guards the postcode fetch so only one such thread runs at a time. It is cleared in the
	 * runnable posted by showCinemasClosestToPostcode.
	 */
	private boolean mbGetCinemaNearBySingleGeoAlreadyRunning;
	
	// cinema near Geo data
	private Button mButtonClosestToMe;
	private CinemasListAdapter mClosestToMeCinemasListAdapter;
	// Which list was asked for last, the one a late fetch must not replace
	private boolean mbClosestToMeRequested = true;

	private ImageButton mButtonSearch;

    /**
     * initView must run first, because showFavoriteCinemaView writes to the views that it looks
     * up.
     */
    public CinemasListManager(Context context, View view) {
    	super(context);
    	
    	mbGetCinemaNearBySingleGeoAlreadyRunning = false;
    	initView(view);
    	showFavoriteCinemaView();
	}

	////////////// Cinemas near SingleGeo
	
    public void initCinemaNearBySingleGeo() {
    	
        // The postcode is captured as final, so the fetch thread uses the value seen at tap time.
        // showCinemasClosestToPostcode later checks whether the stored postcode has changed since.
        final String postcode = MainActivity.getPostcode();
        if (postcode != null) { // a postcode is set
    		mButtonClosestToPostcode.setText("closest to " + postcode);      	
        } else {
    		mButtonClosestToPostcode.setText(R.string.cinema_closest_to_postcode);
        }
        
    	// Only a postcode that differs from the last fetched one clears the list and shows the
    	// waiting view. Tapping again with the same postcode reuses the cached adapter. A null
    	// postcode also lands here, since equals(null) is false.
    	if (!mLastPostCodeRequested.equals(postcode)) {
    		showWaitingView();
    		mCinemasList.setAdapter(null);
    	}
        
    	// This is set before the thread starts, so a closest-to-me result that arrives later is
    	// dropped by its posted check.
    	mbClosestToMeRequested = false;
    	// launch async procedure to get list content
    	if (!mbGetCinemaNearBySingleGeoAlreadyRunning) {
    		// Set and cleared on the UI thread, so a second tap sees it at once
    		mbGetCinemaNearBySingleGeoAlreadyRunning = true;
    		new Thread() {
    			public void run() {
    	            // loading data from DataManager
    	            if (postcode != null && !mLastPostCodeRequested.equals(postcode)) { 
    	            	mLastPostCodeRequested = postcode;
    	            	mClosestToPostcodeCinemasListAdapter = new CinemasListAdapter(mContext, mDataManager.getCinemaNearBySingleGeo(postcode), R.layout.cinemas_list_row, false);
    	            }
    	            // This is called even when nothing was fetched, so the running flag is still
    	            // cleared and the waiting view is still hidden.
    	            showCinemasClosestToPostcode();
    			}
    		}.start();
    	}
    }
    
    
    ////////////// Cinemas near Geo
    
    public void resetTab() {
    	// Example: after a reset, a reading of (51.5, -0.1) differs from (-1, -1), so the next
    	// initCinemasClosestToMe fetches again even if the device has not moved.
    	mnLastLat = -1;
    	mnLastLng = -1;
    }
    /**
     * Unlike the postcode path, this has no running flag, so each call starts a thread. Only a
     * call whose position has changed fetches. The others pass a null adapter, which re-shows the
     * cached one.
     */
    public void initCinemasClosestToMe() {
    	
    	// cinemas closest to postcode
        String postcode = MainActivity.getPostcode();
        if (postcode != null) {
    		mButtonClosestToPostcode.setText("closest to " + postcode);      	
        } else {
    		mButtonClosestToPostcode.setText(R.string.cinema_closest_to_postcode);
        }
        
        // cinemas closest to me
        final double newLat = GPSUtils.getCurrentLatitude();
        final double newLng = GPSUtils.getCurrentLongitude();
    	// Position is compared with exact equality; any change, however small, clears the list and
    	// triggers a new fetch. It is recorded here, on the UI thread, so a second call for the same
    	// position does not fetch it again.
    	final boolean bMoved = mnLastLat != newLat || mnLastLng != newLng;
    	if (bMoved) {
    		showWaitingView();
    		mCinemasList.setAdapter(null);
    		mnLastLat = newLat;
    		mnLastLng = newLng;
    		// The cached adapter is dropped, so a list for an older position cannot be shown while
    		// the new fetch runs.
    		mClosestToMeCinemasListAdapter = null;
    	}
    	// This is set on the UI thread before the thread starts. A postcode tap made before the
    	// result arrives clears it, and the result is then dropped.
    	mbClosestToMeRequested = true;
        
    	// launch async procedure to get list content
    	new Thread() {
    		public void run() {

                // loading data from DataManager
    			CinemasListAdapter adapter = null;
    			if (bMoved) {
    				Debug.debugTemporary(TAG, "newLat = " + newLat);
    				Debug.debugTemporary(TAG, "newLng = " + newLng);
	            	adapter = new CinemasListAdapter(mContext, mDataManager.getCinemasNearByLoc(newLat, newLng), R.layout.cinemas_list_row, false);
    			}
	            // The position this thread was started for is passed along, so the posted check
	            // can compare it with the one recorded last.
	            showCinemasClosestToMe(newLat, newLng, adapter);
    		}
    	}.start();
    }
    
	// load the favorite cinema
	public void showFavoriteCinemaView() {
			// With no favorite, nothing changes here; hideWaitingView shows the add-favorite text
			// and button instead.
			mFavoriteCinema = MainActivity.getFavoriteCinema();
			if (mFavoriteCinema != null) {
				mFavoriteCinemaView.setAdapter(null);
				// The single favorite is wrapped in a one-element list, so the same adapter and
				// row layout as the main list can be used. The adapter also serves as the item
				// click listener.
				List<Cinema> favoriteCinema = new ArrayList<Cinema>();
				favoriteCinema.add(mFavoriteCinema);
				Debug.debugTemporary(TAG, "favoriteCinema = " + favoriteCinema.size());
            	mFavoriteCinemaAdapter = new CinemasListAdapter(mContext, favoriteCinema, R.layout.cinemas_list_row, false);
            	mFavoriteCinemaView.setAdapter(mFavoriteCinemaAdapter);
            	mFavoriteCinemaView.setOnItemClickListener(mFavoriteCinemaAdapter);
            	
            	mFavoriteText.setVisibility(View.GONE);
            	mButtonAddFavorite.setVisibility(View.GONE);
            	mFavoriteCinemaView.setVisibility(View.VISIBLE);
			}
	}

	/**
	 * This only restyles the two buttons; it starts no fetch.
	 */
	public void setButtonWhenTabPressed() {
		setButtonPressed(mButtonClosestToMe);
		setButtonDefault(mButtonClosestToPostcode);
	}

	private void initView(View view) {
		
		// nearby cinemas
		mCinemasList = (NoScrollingListView)view.findViewById(R.id.cinemas_listview);
		mFavoriteCinemaView = (NoScrollingListView)view.findViewById(R.id.cinema_favorite_listview);
		
		mButtonClosestToMe = (Button)view.findViewById(R.id.btn_closest_to_me);
		mButtonClosestToMe.setTypeface(MainActivity.getOrangeFont(false));
		// onClick reads this Boolean tag, and a button reacts only while its tag is true. This
		// class sets both tags to true and never changes them.
		mButtonClosestToMe.setTag(Boolean.valueOf(true));
		mButtonClosestToMe.setOnClickListener(this);
		mButtonClosestToPostcode = (Button)view.findViewById(R.id.btn_closest_to_postcode);
		mButtonClosestToPostcode.setTypeface(MainActivity.getOrangeFont(false));
		mButtonClosestToPostcode.setTag(Boolean.valueOf(true));
		mButtonClosestToPostcode.setOnClickListener(this);
		
		mButtonSearch = (ImageButton)view.findViewById(R.id.btn_cinema_search);
		mButtonSearch.setOnClickListener(this);

		// Closest-to-me is the starting selection, matching the initial value of
		// mbClosestToMeRequested.
		setButtonPressed(mButtonClosestToMe);
		
		// Favorite Button Header
		mFavoriteHeader = (TextView)view.findViewById(R.id.cinema_favorite_header);
		mFavoriteHeader.setTypeface(MainActivity.getOrangeFont(true));
		
		// Favorite If no favorite
		mFavoriteText = (TextView)view.findViewById(R.id.cinema_add_favorite_text);
		mFavoriteText.setTypeface(MainActivity.getOrangeFont(false));
		mButtonAddFavorite = (Button)view.findViewById(R.id.cinema_add_favorite_btn);
		mButtonAddFavorite.setTypeface(MainActivity.getOrangeFont(false));
		mButtonAddFavorite.setOnClickListener(this);
		
		// List Header
		mListHeader = (TextView)view.findViewById(R.id.cinema_header);
		mListHeader.setTypeface(MainActivity.getOrangeFont(true));
		
		mScrollView = (ScrollView)view.findViewById(R.id.cinemas_list_scrollview);
		
		// waiting & no postcode
		mNoPostcodeView = view.findViewById(R.id.no_scroll_list_empty_view);
		mNoPostcodeText = (TextView)view.findViewById(R.id.no_postcode_text);
		mNoPostcodeText.setTypeface(MainActivity.getOrangeFont(false));
		mButtonEnterPostcode = (Button)view.findViewById(R.id.no_postcode_btn);
		mButtonEnterPostcode.setTypeface(MainActivity.getOrangeFont(false));
		mButtonEnterPostcode.setOnClickListener(this);
		mWaitingView = view.findViewById(R.id.cinemas_list_empty);
		
	}

	/**
	 * The add-favorite prompt appears only with no favorite, and the favorite row only with one.
	 * The visibility of mCinemasList and mNoPostcodeView is left to the callers.
	 */
	protected void hideWaitingView() {
		mFavoriteHeader.setVisibility(View.VISIBLE);
		if (mFavoriteCinema == null) {
			mFavoriteText.setVisibility(View.VISIBLE);
			mButtonAddFavorite.setVisibility(View.VISIBLE);
		}
		mListHeader.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.VISIBLE);
		if (mFavoriteCinema != null) {
			mFavoriteCinemaView.setVisibility(View.VISIBLE);
		}
		mWaitingView.setVisibility(View.GONE);
	}

	protected void showWaitingView() {
		mFavoriteHeader.setVisibility(View.GONE);
		mFavoriteText.setVisibility(View.GONE);
		mButtonAddFavorite.setVisibility(View.GONE);
		mListHeader.setVisibility(View.GONE);
		mScrollView.setVisibility(View.GONE);
		mWaitingView.setVisibility(View.VISIBLE);
	}
	
	private void showCinemasClosestToMe(final double lat, final double lng, final CinemasListAdapter adapter) {
        // Runs on the UI thread through mHandler because it is called from the background fetch
        // thread. A postcode list or a newer position asked for since is the one shown.
        mHandler.post(new Runnable() {
           public void run() {
        	   // Example: a tap at position A, then a move to B before A's fetch ends; A's result
        	   // has lat A, which differs from mnLastLat (now B), so it is dropped. A postcode tap
        	   // in between drops it too.
        	   if (!mbClosestToMeRequested || lat != mnLastLat || lng != mnLastLng)
        		   return;
        	   // A null adapter means the position had not changed, so the cached adapter is shown
        	   // again.
        	   if (adapter != null)
        		   mClosestToMeCinemasListAdapter = adapter;
        	   mCinemasList.setVisibility(View.VISIBLE);
        	   mNoPostcodeView.setVisibility(View.GONE);
        	   mCinemasList.setAdapter(mClosestToMeCinemasListAdapter);
	           mCinemasList.setOnItemClickListener(mClosestToMeCinemasListAdapter);
	           mListHeader.setText(R.string.cinema_closest_to_me);
	           hideWaitingView();
        	}
        });
	}
	
	private void showCinemasClosestToPostcode() {
        mHandler.post(new Runnable() {
           public void run() {
        	   // The flag is cleared before the early returns, so a later tap can start a new
        	   // fetch however this result is handled.
        	   mbGetCinemaNearBySingleGeoAlreadyRunning = false;
        	   // A closest-to-me list asked for since is the one shown
        	   if (mbClosestToMeRequested)
        		   return;
        	   // The postcode changed while this fetch ran: fetch again for the new one
        	   String postcode = MainActivity.getPostcode();
        	   if (postcode != null && !mLastPostCodeRequested.equals(postcode)) {
        		   // The flag is already cleared, so this call starts a fresh thread for the new
        		   // postcode.
        		   initCinemaNearBySingleGeo();
        		   return;
        	   }
	           // No postcode, no adapter, or zero cinemas all show the no-postcode view instead of
	           // an empty list.
	           if (postcode == null || mClosestToPostcodeCinemasListAdapter == null || mClosestToPostcodeCinemasListAdapter.getCount() == 0) {
	   	           mCinemasList.setVisibility(View.GONE);
	        	   mNoPostcodeView.setVisibility(View.VISIBLE);
	           } else {
	        	   mCinemasList.setAdapter(mClosestToPostcodeCinemasListAdapter);
	        	   mCinemasList.setOnItemClickListener(mClosestToPostcodeCinemasListAdapter);
	        	   mCinemasList.setVisibility(View.VISIBLE);
	        	   mNoPostcodeView.setVisibility(View.GONE);
	           }
	           mListHeader.setText(R.string.cinema_closest_to_postcode);
	           hideWaitingView();
        	}
        });
	}
	
	/**
	 * The casts below need the constructor's Context to be a MainActivity; any other Context
	 * throws ClassCastException. Search and add-favorite share one action.
	 */
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_closest_to_postcode:
			if ((Boolean) mButtonClosestToPostcode.getTag()) {
				setButtonDefault(mButtonClosestToMe);
				setButtonPressed(mButtonClosestToPostcode);
				initCinemaNearBySingleGeo();
			}
			break;
		case R.id.btn_closest_to_me:
			if ((Boolean) mButtonClosestToMe.getTag()) {
				setButtonPressed(mButtonClosestToMe);
				setButtonDefault(mButtonClosestToPostcode);
				initCinemasClosestToMe();
			}
			break;
		case R.id.no_postcode_btn:
			((MainActivity)mContext).showSettings();
			break;
		case R.id.btn_cinema_search:
		case R.id.cinema_add_favorite_btn:
	    	((MainActivity)mContext).onSearchRequested();
	    	break;
		default:
			break;
		}
	}		

}
