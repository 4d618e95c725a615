/*
 * Runs the app's single screen: a splash, a "sorry" view, a tab bar and a ViewAnimator whose
 * children are each driven by one manager object. onCreate builds the views and managers, then,
 * when connected, runs InitAsyncTask to load settings; its onPostExecute hides the splash and
 * selects the films tab. Navigation goes through selectTab, setCurrentView or animateToView, and a
 * per-tab stack of child indexes kept by saveInHistory and goBackInHistory. Ticket requests go
 * through HttpService, and manage241Response posts the UI result to mHandler. Popups are managed
 * dialogs refreshed from fields in onPrepareDialog.
 */
package uk.co.fenroren.wednesday;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import uk.co.fenroren.wednesday.activity.GenericActivity;
import uk.co.fenroren.wednesday.com.HttpService;
import uk.co.fenroren.wednesday.com.RequestBuilder;
import uk.co.fenroren.wednesday.data.DataManager;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.Settings;
import uk.co.fenroren.wednesday.model.UpcomingFilm;
import uk.co.fenroren.wednesday.ui.component.MyMenu;
import uk.co.fenroren.wednesday.ui.component.popup.AlertPopup;
import uk.co.fenroren.wednesday.ui.component.popup.InviteFriendPopup;
import uk.co.fenroren.wednesday.ui.component.popup.PopupListener;
import uk.co.fenroren.wednesday.ui.component.popup.RatePopup;
import uk.co.fenroren.wednesday.ui.component.popup.TextFieldPopup;
import uk.co.fenroren.wednesday.ui.component.popup.TrailerQualityPopup;
import uk.co.fenroren.wednesday.ui.manager.CinemaDetailsManager;
import uk.co.fenroren.wednesday.ui.manager.CinemasListManager;
import uk.co.fenroren.wednesday.ui.manager.FilmOverviewManager;
import uk.co.fenroren.wednesday.ui.manager.FilmsListManager;
import uk.co.fenroren.wednesday.ui.manager.FindOutMoreManager;
import uk.co.fenroren.wednesday.ui.manager.SavedDataManager;
import uk.co.fenroren.wednesday.ui.manager.SearchResultsManager;
import uk.co.fenroren.wednesday.ui.manager.TermsManager;
import uk.co.fenroren.wednesday.ui.manager.Two4OneManager;
import uk.co.fenroren.wednesday.ui.manager.Two4OneResultManager;
import uk.co.fenroren.wednesday.ui.manager.Two4OneSetupManager;
import uk.co.fenroren.wednesday.ui.manager.UpcomingDetailsManager;
import uk.co.fenroren.wednesday.ui.manager.UpcomingListManager;
import uk.co.fenroren.wednesday.ui.manager.VideoManager;
import uk.co.fenroren.wednesday.utils.AES;
import uk.co.fenroren.wednesday.utils.ConnectivityUtils;
import uk.co.fenroren.wednesday.utils.GPSUtils;
import uk.co.fenroren.wednesday.utils.SavedData;

/**
 * Acts as its own click listener for the tab bar, the sorry button and the menu entries, and
 * onClick routes unknown ids to selectTab.
 */
public class MainActivity extends GenericActivity implements OnClickListener {
    private static final String TAG = "MAIN_ACTIVITY";

    /**
     * Options menu dialog opened from the menu key once the splash is gone.
     */
    private MyMenu mMenu;

    /**
     * Splash and sorry layouts: one of them or the tab bar and animator is shown, switched by
     * hideSplash, showSorryScreen and hideSorryScreen.
     */
    private View mSplashImage;
    private View mSorryImage;

    /**
     * Only gets a click listener when a saved ticket number exists, or when showSorryScreen runs;
     * otherwise it is hidden in initView.
     */
    private Button mSorryButton;

    private View mTabBar;

    /**
     * Tab currently selected; its view id is the key into screensHistory, so it must be set before
     * any history is saved or read.
     */
    private View mActiveTabView;
    /**
     * Tab that was active before the last selectTab call; the back key uses it to leave the sorry
     * screen.
     */
    private View mPreviousTab;
    /**
     * Filled in onCreate from a WebView's default settings; static so other classes can read it
     * without an activity reference.
     */
    public static String userAgent;
    public final static String BASE_USER_AGENT = "Wednesday";

    /**
     * Holds every screen as a child; the INDEX_ constants below are its child positions.
     */
    private ViewAnimator mViewAnimator;

    // Managers
    private FilmsListManager mFilmsListManager;
    /**
     * Two overview managers exist so the films tab and the cinemas tab each keep their own film
     * screen and history.
     */
    private FilmOverviewManager mFilmOverviewManager;
    private FilmOverviewManager mFilmOverviewOnCinemaTabManager;

    /**
     * Likewise, two cinema detail managers: one for the cinemas tab and one reached from a film on
     * the films tab.
     */
    private CinemasListManager mCinemasListManager;
    private CinemaDetailsManager mCinemaDetailsManager;
    private CinemaDetailsManager mCinemaDetailsOnFilmTabManager;

    private UpcomingListManager mUpcomingListManager;
    private UpcomingDetailsManager mUpcomingDetailsManager;
    private Two4OneManager mTwo4OneManager;
    private TermsManager mTermsManager;
    private FindOutMoreManager mFindOutMoreManager;
    private SearchResultsManager mSearchResultsManager;
    private Two4OneSetupManager mTwo4OneSetupManager;
    private Two4OneResultManager mTwo4OneResultManager;
    private VideoManager mVideoManager;
    private SavedDataManager mSavedDataManager;

    // Indexes for the ViewAnimator
    private static final int INDEX_FILMS_LIST = 0;
    /**
     * Passed straight to setDisplayedChild, so each value must match the child's order in the
     * layout; the 241 result screen is reached from INDEX_241 when a valid ticket exists.
     */
    private static final int INDEX_FILM_OVERVIEW = 1;
    private static final int INDEX_CINEMA_DETAILS_ON_FILM_TAB = 2;
    private static final int INDEX_CINEMAS_LIST = 3;
    private static final int INDEX_CINEMA_DETAILS = 4;
    private static final int INDEX_FILM_OVERVIEW_ON_CINEMA_TAB = 5;
    private static final int INDEX_UPCOMING_LIST = 6;
    private static final int INDEX_UPCOMING_DETAILS = 7;
    private static final int INDEX_241 = 8;
    private static final int INDEX_241_SETUP = 9;
    private static final int INDEX_241_RESULT = 10;
    private static final int INDEX_VIDEO = 11;
    private static final int INDEX_SEARCH = 12;
    private static final int INDEX_SAVED_DATA = 13;
    private static final int INDEX_TERMS = 14;
    private static final int INDEX_FIND_OUT_MORE = 15;

    // pop up listener
    private PopupListener mPopupListener;
    /**
     * Arguments for the next popup; the show methods store them here before showDialog, and
     * onCreateDialog or onPrepareDialog read them.
     */
    private int mPopupTitleResId;
    private String mPopupEditText;
    private String mPopupEmailSubject;
    private String mPopupEmailText;
    private OnClickListener mPopupOnClickListener;

    /**
     * String resource id shown by the DIALOG_241 alert, set just before each
     * showDialog(DIALOG_241).
     */
    private int mCurrentMessageId;

    // Connectivity
    private static ConnectivityUtils connectivityUtils;
    /**
     * Listener and manager are only created when the device was connected in onCreate; otherwise
     * both stay null and onPause and onResume skip location work.
     */
    private LocationListener mLocationListener;
    private LocationManager mLocationManager;

    // Popups
    public static final int DIALOG_EXIT_ID = 0;
    /**
     * Ids for showDialog; onCreateDialog builds one dialog per id and onPrepareDialog refreshes it
     * on each show.
     */
    public static final int DIALOG_TEXT_FIELD_ID = 1;
    public static final int DIALOG_TRAILER_QUALITY_ID = 2;
    public static final int DIALOG_RATE_ID = 3;
    public static final int DIALOG_241 = 4;
    public static final int DIALOG_TEXT_FIELD_NUMERIC_ID = 5;
    public static final int DIALOG_FRIEND_ID = 6;

    /**
     * Request code compared in onActivityResult for the contact pick result.
     */
    public static final int RESULT_ID = 0;

    // 2for1
    private static final String TWO_FOR_ONE_REQUEST_TYPE = "requestType";
    /**
     * Keys of the response map that manage241Response reads.
     */
    private static final String TWO_FOR_ONE_EXTERNAL_ERROR = "externalError";
    private static final String TWO_FOR_ONE_GOOD_REQUEST = "goodRequest";
    private static final String TWO_FOR_ONE_CODE = "code";

    /**
     * Created in onCreate; used to run UI work posted from code that may be on another thread.
     */
    protected Handler mHandler;

    /**
     * Marker on the 241 tab, shown when a ticket is issued or when a saved ticket is still valid
     * at start.
     */
    private ImageView m241Pin;

    /**
     * True only between the end of InitAsyncTask and the first initTab for the films tab, which
     * passes it on and clears it.
     */
    private boolean mbAppliStarting;

    // History stack of displayed views, per tab
    private HashMap<Integer, Stack<Integer>> screensHistory;

    /**
     * Set by InitAsyncTask on a worker thread when settings fail to load, read in onPostExecute.
     */
    private boolean mbApplicationFailed;
    
    /**
     * Static fonts set in onCreate and served by getOrangeFont; null until onCreate has run.
     */
    private static Typeface mOrangeFont;
    private static Typeface mOrangeBoldFont;

    private boolean mbKeysAvailable;

    /**
     * Static so the static accessors below can read and write saved data; it is loaded in
     * onCreate, so those accessors need onCreate to have run first.
     */
    private static SavedData mSavedData;

    private DataManager mDataManager;

    /**
     * Builds views and managers first, then starts the background init only when connected;
     * otherwise shows the sorry screen right away.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.debugTemporary(TAG, "onCreate");

        mbApplicationFailed = false;
        mbKeysAvailable = true;

        setContentView(R.layout.generic_screen);

        // The data manager is shared and is given this activity before any manager or task uses
        // it.
        mDataManager = DataManager.getInstance();
        mDataManager.setMainActivity(this);

        // Loaded before initView, which reads the saved ticket number to decide whether the sorry
        // button is usable.
        mSavedData = SavedData.loadSettings(this);

        // Read the default user agent for requests
        userAgent = new WebView(this).getSettings().getUserAgentString();

        // Handler bound to the main thread's looper since onCreate runs there; later posts through
        // it run UI changes on that thread.
        mHandler = new Handler();

        mPreviousTab = null;

        mOrangeFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Neue.ttf");
        mOrangeBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Helvetica_Neue_Bold.ttf");

        // History Stack
        screensHistory = new HashMap<Integer, Stack<Integer>>();

        Debug.debugInfo(TAG, "Two4OneResultManager.getNextWednesday() = " + Two4OneResultManager.getNextWednesday());

        // Init UI
        initView();
        // Launch manager
        initManager();

        // Check connectivity
        connectivityUtils = new ConnectivityUtils(MainActivity.this);
        // With no connection neither the init task nor location updates start, so the splash is
        // replaced at once.
        if (connectivityUtils.isConnected()) {
            // Init data
            new InitAsyncTask().execute();

            // Stores each new fix in GPSUtils so other code can read the latest position; the
            // other callbacks only log.
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    String lat = String.valueOf(location.getLatitude());
                    String lon = String.valueOf(location.getLongitude());
                    GPSUtils.setCurrentLongitude(location.getLongitude());
                    GPSUtils.setCurrentLatitude(location.getLatitude());
                    Debug.debugInfo("GPS", "location changed: " + "lat=" + lat + ", lon=" + lon);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Debug.debugInfo("GPS", "provider disabled " + provider);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // Nothing to do
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Debug.debugInfo("GPS", "status changed to " + provider + "-" + status + "-");
                }
            };

            // Obtained here but updates are only requested in onResume and removed in onPause.
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        } else {
            showSorryScreen();
        }
    }

    public void onPause() {
        super.onPause();
        // Stops updates while paused; the null check covers the no-connection start where no
        // manager was fetched.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    public void onResume() {
        super.onResume();

        Debug.debugTemporary(TAG, "onResume");

        // Prefers GPS and falls back to the network provider; with neither enabled no updates are
        // requested.
        if (mLocationManager != null) {
            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Debug.debugTemporary("GPS", "mLocationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )");

                // Updates at most every 1000 ms and only after 10 metres of movement.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10,
                        mLocationListener);
            } else {
                Debug.debugTemporary("GPS", "else LocationManager.GPS_PROVIDER");

                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Debug.debugTemporary("GPS", "mLocationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )");

                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 10,
                            mLocationListener);
                } else {
                    Debug.debugTemporary("GPS", "else NETWORK_PROVIDER");
                }
            }
        }
    }

    /**
     * Looks up the fixed views and hides everything but the splash until init finishes.
     */
    private void initView() {
        Debug.debugTemporary(TAG, "initView");

        // Add Listeners
        mSplashImage = (RelativeLayout) findViewById(R.id.splash);
        mSorryImage = (RelativeLayout) findViewById(R.id.sorry);
        mSorryButton = (Button) findViewById(R.id.sorry_btn);
        
        // A saved ticket number of 0 means no ticket, so the sorry button, which opens the saved
        // ticket, is hidden.
        if (mSavedData.get241TicketNumber() != 0) {
            Debug.debugTemporary(TAG, "mSorryButton.setOnClickListener(this);");
            mSorryButton.setOnClickListener(this);
        } else {
            Debug.debugTemporary(TAG, "mSorryButton.setVisibility(View.GONE);");
            mSorryButton.setVisibility(View.GONE);
        }

        mSorryImage.setVisibility(View.GONE);

        // Tab bar and animator stay hidden until hideSplash or hideSorryScreen shows them.
        mTabBar = findViewById(R.id.tab_bar);
        mTabBar.setVisibility(View.GONE);

        mViewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
        mViewAnimator.setVisibility(View.GONE);

        // The films tab is not wired here; InitAsyncTask adds its listener after settings load, so
        // it cannot be tapped before then.
        findViewById(R.id.tab_bar_cinemas).setOnClickListener(this);
        findViewById(R.id.tab_bar_upcoming).setOnClickListener(this);
        findViewById(R.id.tab_bar_241).setOnClickListener(this);

        // Pin starts hidden; onPostExecute and manage241Response decide when to show it.
        m241Pin = (ImageView) findViewById(R.id.tab_bar_pin);
        m241Pin.setVisibility(View.GONE);

        // Init menus
        initMenus();
    }

    /**
     * Returns null if called before onCreate has loaded the fonts.
     */
    public static Typeface getOrangeFont(boolean isBold) {
        return isBold ? mOrangeBoldFont : mOrangeFont;
    }
    
    private void initMenus() {
        mMenu = new MyMenu(MainActivity.this, false);
        // A dim amount of 0 keeps the screen behind the menu undimmed.
        mMenu.getWindow().getAttributes().dimAmount = 0.f;
    }

    /**
     * Show sorry view ( Network problem )
     */
    public void showSorryScreen() {
        // Posted to the handler because this is also called from the background task's callers and
        // failure paths, and view changes must happen on the main thread.
        Debug.debugTemporary(TAG, "showSorryScreen");

        mHandler.post(new Runnable() {
            public void run() {
                mSplashImage.setVisibility(View.GONE);
                mSorryImage.setVisibility(View.VISIBLE);
                mSorryButton.setOnClickListener(MainActivity.this);
                mTabBar.setVisibility(View.GONE);
                mViewAnimator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the tab bar and animator again; it does not touch the splash.
     */
    private void hideSorryScreen() {
        mSorryImage.setVisibility(View.GONE);
        mTabBar.setVisibility(View.VISIBLE);
        mViewAnimator.setVisibility(View.VISIBLE);
    }

    /**
     * Called once the init task succeeds; it reveals the tab bar and animator behind the splash.
     */
    private void hideSplash() {
        mSplashImage.setVisibility(View.GONE);
        mTabBar.setVisibility(View.VISIBLE);
        mViewAnimator.setVisibility(View.VISIBLE);
    }

    /**
     * Each manager gets its screen through findView with a stub name; every INDEX_ position must
     * have a manager here before any tab is selected.
     */
    private void initManager() {
        mFilmsListManager = new FilmsListManager(this, findView(R.id.films_list, "films_list_stub"));
        mFilmOverviewManager = new FilmOverviewManager(this, findView(R.id.film_overview, "film_overview_stub"));
        mFilmOverviewOnCinemaTabManager = new FilmOverviewManager(this, findView(R.id.film_overview_on_cinema_tab,
                "film_overview_on_cinema_tab_stub"));

        mCinemasListManager = new CinemasListManager(this, findView(R.id.cinemas_list, "cinemas_list_stub"));
        mCinemaDetailsManager = new CinemaDetailsManager(this, findView(R.id.cinema_details, "cinema_details_stub"));
        mCinemaDetailsOnFilmTabManager = new CinemaDetailsManager(this, findView(R.id.cinema_details_on_cinema_tab,
                "cinema_details_on_cinema_tab_stub"));

        mUpcomingListManager = new UpcomingListManager(this, findView(R.id.upcoming_list, "upcoming_list_stub"));
        mUpcomingDetailsManager = new UpcomingDetailsManager(this, findView(R.id.upcoming_details,
                "upcoming_details_stub"));

        mTwo4OneManager = new Two4OneManager(this, findView(R.id.two_for_one, "two_for_one_stub"));
        mTermsManager = new TermsManager(this, findView(R.id.terms, "terms_stub"));
        mFindOutMoreManager = new FindOutMoreManager(this, findView(R.id.find_out_more, "find_out_more_stub"));

        mTwo4OneSetupManager = new Two4OneSetupManager(this, findView(R.id.two_for_one_setup, "two_for_one_setup_stub"));
        mTwo4OneResultManager = new Two4OneResultManager(this, findView(R.id.two_for_one_result,
                "two_for_one_result_stub"));

        mSearchResultsManager = new SearchResultsManager(this, findView(R.id.search, "search_stub"));

        mVideoManager = new VideoManager(this, findView(R.id.video_player, "video_player_stub"));

        mSavedDataManager = new SavedDataManager(this, findView(R.id.saved_data, "saved_data_stub"));
    }

    /**
     * Select the current tab.
     * 
     * @param newTab
     *            The Tab which is just touched
     * @param fromImage
     *            not used
     */
    public void selectTab(View newTab, boolean fromImage) {
        // Deactivate tab
        if (newTab == null) {
            // A null tab only clears the active tab, so a later back key falls into
            // goBackInHistory's exit dialog.
            mActiveTabView = null;
        } else {
            // Recorded before mActiveTabView changes so the back key on the sorry screen can
            // return to it.
            mPreviousTab = mActiveTabView;

            // The tab id keys screensHistory, so each tab keeps its own back stack.
            int newTabId = newTab.getId();

            // Tap on the same tab
            if (newTab == mActiveTabView) {
                // Clean view stack for the tab
                if (screensHistory.get(newTabId) != null) {
                    // Tapping the active tab again drops its whole history and rebuilds its first
                    // screen.
                    screensHistory.get(newTabId).clear();
                }
                // Reinit the screen
                initTab(newTabId);
            } else {

                // Tap on a new tab but screen already shown (when already shown
                // it is in the stack)
                if ((screensHistory.get(newTabId) != null) && !screensHistory.get(newTabId).isEmpty()) {
                    Debug.debugTemporary(TAG, "Launch last seen view in this tab");
                    // saveInHistory runs while mActiveTabView is still the old tab, so the current
                    // screen is pushed onto the old tab's stack; the new tab is set only
                    // afterwards.
                    saveInHistory();
                    // Hide the current view on the same tab
                    if (mActiveTabView != null) {
                        mActiveTabView.setSelected(false);
                    }
                    // Select the current tab
                    mActiveTabView = newTab;
                    mActiveTabView.setSelected(true);
                    // Display the last view from the stack
                    goBackInHistory(false);

                    // A restored film overview has its comments hidden so it reopens in its plain
                    // state.
                    int currentPosition = mViewAnimator.getDisplayedChild();
                    if (currentPosition == INDEX_FILM_OVERVIEW) {
                        mFilmOverviewManager.hideComments();
                    } else if (currentPosition == INDEX_FILM_OVERVIEW_ON_CINEMA_TAB) {
                        mFilmOverviewOnCinemaTabManager.hideComments();
                    }
                }

                // Tap on a new tab and screen not yet shown
                else {
                    Debug.debugTemporary(TAG, "first time in that tab");
                    // Launch the 1st view in this tab
                    saveInHistory();
                    initTab(newTabId);
                    // Hide the current view on the same tab
                    if (mActiveTabView != null) {
                        mActiveTabView.setSelected(false);
                    }
                    // Select the current tab
                    mActiveTabView = newTab;
                    mActiveTabView.setSelected(true);
                }
            }
        }
    }

    /**
     * Init the screen on the tap
     * 
     * @param newTabId
     */
    private void initTab(int newTabId) {
        // Resets and reloads the first screen of a tab, then shows it without animation; unknown
        // ids do nothing.
        Debug.debugTrace(TAG, "initTab");

        switch (newTabId) {
        case R.id.tab_bar_films:
            // Init screen
            mFilmsListManager.resetTab();
            // mbAppliStarting is true only on the selection made from onPostExecute, so only that
            // first load gets true.
            mFilmsListManager.initLatestFilms(mbAppliStarting);

            // Cleared here so later taps on the films tab reload with false.
            mbAppliStarting = false;

            // Hide or show the image according to the view
            mFilmsListManager.setButtonWhenTabPressed();

            // Display the view
            setCurrentView(INDEX_FILMS_LIST);
            break;
        // The cinemas tab starts from cinemas closest to the current position.
        case R.id.tab_bar_cinemas:
            // Init screen
            mCinemasListManager.resetTab();
            mCinemasListManager.initCinemasClosestToMe();

            // Hide or show the image according to the view
            mCinemasListManager.setButtonWhenTabPressed();

            // Display the view
            setCurrentView(INDEX_CINEMAS_LIST);
            break;
        case R.id.tab_bar_upcoming:
            mUpcomingListManager.resetTab();
            mUpcomingListManager.initUpcomingList();

            setCurrentView(INDEX_UPCOMING_LIST);
            break;
        // The 241 tab has no reset; setCurrentView may redirect to the result screen.
        case R.id.tab_bar_241:
            setCurrentView(INDEX_241);
            break;
        default:
            break;
        }
    }

    /**
     * Switches instantly; animations are cleared so a previous animateToView pair does not play.
     */
    public void setCurrentView(int newPosition) {

        // Switch without animation
        mViewAnimator.setInAnimation(null);
        mViewAnimator.setOutAnimation(null);

        // Display Advert on activity list
        manageAdvert(newPosition);

        // Manage the state of the 241 tab
        if (newPosition == INDEX_241 && checkValid241Ticket()) {
            // A request for the 241 screen shows the result screen instead when
            // checkValid241Ticket is true, with the saved number as the code.
            mTwo4OneResultManager.set241Code(String.valueOf(mSavedData.get241TicketNumber()));
            mViewAnimator.setDisplayedChild(INDEX_241_RESULT);
        } else {
            mViewAnimator.setDisplayedChild(newPosition);
        }
    }

    /**
     * Check the validity of the latest valid 241 ticket
     * 
     * @return true - if true. false - else.
     */
    private boolean checkValid241Ticket() {

        // If has a ticket
        if (mSavedData.get241TicketNumber() != 0) {
            // Check if it is valid
            GregorianCalendar now = new GregorianCalendar();
            // Today with the time dropped, so compareTo matches the ticket date, which is also
            // built at midnight.
            GregorianCalendar currentDate = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH));
            // Built from the saved year, month and day; GregorianCalendar counts months from 0, so
            // the saved month must be in the same form as Calendar.MONTH for a match.
            GregorianCalendar dateOfPreviousTicket = new GregorianCalendar(mSavedData.get241TicketYear(),
                    mSavedData.get241TicketMonth(), mSavedData.get241TicketDay());

            // Walks back from today; the tests inside return by the time a Wednesday is reached,
            // which happens within 7 steps.
            for (int i = 0; i < 7; i++) {
                // Has a valid ticket
                if (currentDate.compareTo(dateOfPreviousTicket) == 0) {
                    // Match on a day between today and the most recent Wednesday inclusive: valid.
                    // Example: on Saturday the days checked are Saturday, Friday, Thursday and
                    // Wednesday.
                    return true;
                }

                // Reaching Wednesday without a match means the ticket is older than the current
                // week; if today is Wednesday only today's ticket counts.
                if (currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                    return false;
                }

                // Step back one day; add rolls over month and year boundaries.
                currentDate.add(Calendar.DAY_OF_MONTH, -1);
            }
        }

        // Reached when the saved ticket number is 0.
        return false;
    }

    /**
     * Animate the view change
     * 
     * @param newPosition
     *            The new position
     */
    private void animateToView(int newPosition) {
        // Does nothing if the target is already shown, so manageAdvert and the 241 redirect are
        // skipped then.
        int currentPosition = mViewAnimator.getDisplayedChild();

        if (currentPosition != newPosition) {
            // Direction follows index order: going to a lower index pushes right, going to a
            // higher one pushes left, e.g. overview (1) back to films list (0) pushes right.
            if (currentPosition > newPosition) {
                mViewAnimator.setInAnimation(pushRightInAnimation);
                mViewAnimator.setOutAnimation(pushRightOutAnimation);
            } else {
                mViewAnimator.setInAnimation(pushLeftInAnimation);
                mViewAnimator.setOutAnimation(pushLeftOutAnimation);
            }

            // Display Advert on activity list
            manageAdvert(newPosition);

            // Manage the state of the 241 tab
            if (newPosition == INDEX_241 && checkValid241Ticket()) {
                // Same 241 redirect as setCurrentView, so both paths show the result screen for a
                // valid ticket.
                mTwo4OneResultManager.set241Code(String.valueOf(mSavedData.get241TicketNumber()));
                mViewAnimator.setDisplayedChild(INDEX_241_RESULT);
            } else {
                mViewAnimator.setDisplayedChild(newPosition);
            }
        }
    }

    /**
     * Only the films list position shows adverts; other positions are ignored.
     */
    private void manageAdvert(int position) {
        if (position == INDEX_FILMS_LIST) {
            // An advert already showing is shown again without using up the counter.
            if (mFilmsListManager.isAdvertShown()) {
                mFilmsListManager.showAdvert();
            } else {
                // Otherwise the settings counter limits how many times it pops up: with a count of
                // 2, two showings happen, leaving 0, and then no more.
                Settings settings = mDataManager.getSettings();
                int numTimesPopAdvert = settings.getNumTimesPopAdvert();
                if (numTimesPopAdvert > 0) {
                    mFilmsListManager.showAdvert();

                    // The decremented count is written back to the settings object held by the
                    // data manager.
                    numTimesPopAdvert--;
                    settings.setNumTimesPopAdvert(numTimesPopAdvert);
                }
            }
        }
    }

    /**
     * True when the films list, the only screen with adverts, is displayed.
     */
    public boolean isOnAdvertPage() {
        return mViewAnimator.getDisplayedChild() == INDEX_FILMS_LIST;
    }

    // ////
    // Selection
    // ////
    public void showFilmOverview(String filmId) {
        // Save in history
        saveInHistory();

        // Change current view
        if (mActiveTabView.getId() == R.id.tab_bar_cinemas) {
            Debug.debugTrace(TAG, "111");
            // The cinemas tab uses its own overview manager and position so its stack does not mix
            // with the films tab; mActiveTabView must be set before this is called.
            mFilmOverviewOnCinemaTabManager.initFilm(filmId);
            mFilmOverviewOnCinemaTabManager.resetReviewView();

            animateToView(INDEX_FILM_OVERVIEW_ON_CINEMA_TAB);
        } else {
            mFilmOverviewManager.initFilm(filmId);
            mFilmOverviewManager.resetReviewView();

            animateToView(INDEX_FILM_OVERVIEW);
        }
    }

    /**
     * When the request comes from search the cinemas tab is selected first, so the detail screen
     * below is chosen for that tab.
     */
    public void showCinemaDetails(String cinemaId, double distance, boolean isFromSearch) {
        if (isFromSearch) {
            // selectTab saves the search screen under the old tab before switching.
            View cinemaTab = findViewById(R.id.tab_bar_cinemas);
            selectTab(cinemaTab, false);
        }
        // Save in history
        saveInHistory();

        // Change current view
        if (mActiveTabView.getId() == R.id.tab_bar_cinemas) {
            // On the cinemas tab the plain detail screen is used with the given distance.
            mCinemaDetailsManager.initCinema(cinemaId, distance);
            animateToView(INDEX_CINEMA_DETAILS);
        } else {
            // From any other tab the film-tab detail screen is used and is given the film id
            // currently held by the films tab overview.
            mCinemaDetailsOnFilmTabManager.initCinemaFromFilm(cinemaId, distance, mFilmOverviewManager.getFilmId());
            animateToView(INDEX_CINEMA_DETAILS_ON_FILM_TAB);
        }
    }

    /**
     * Saves the current screen, loads the chosen item of the list by position, then slides to the
     * detail screen.
     */
    public void showUpcomingFilmDetails(List<UpcomingFilm> upcoming, int position) {
        // Save in history
        saveInHistory();

        mUpcomingDetailsManager.setUpcomingFilmView(upcoming, position);
        animateToView(INDEX_UPCOMING_DETAILS);
    }

    // ////
    // Search
    // ////
    private void showSearch(String searchQuery) {
        // Save in history
        saveInHistory();
        
        // Launch manager
        mSearchResultsManager.initSearch(searchQuery);

        // Change current view
        setCurrentView(INDEX_SEARCH);
    }

    /**
     * Reloads results in place without saving history or changing the screen.
     */
    public void changeSearch(String searchQuery) {
        // Launch manager
        mSearchResultsManager.initSearch(searchQuery);
    }

    /**
     * Saves history and loads a people search but does not change the displayed child itself.
     */
    public void showPeopleFilms(String peopleId) {
        // Save in history
        saveInHistory();

        // Launch manager
        mSearchResultsManager.initPeopleSearch(peopleId);
    }

    // ////
    // 241
    // ////
    public void show241Setup() {
        // Hides the setup notice before each display, so the screen opens without it.
        Debug.debugTrace(TAG, "show241Setup");
        // Save in history
        saveInHistory();

        mTwo4OneSetupManager.hideNotice();

        // Change current view
        setCurrentView(INDEX_241_SETUP);
    }

    // ////
    // Video
    // ////
    public void showVideo(String media) {
        // Saves the screen to return to, then hides the tab bar and forces landscape;
        // goBackInHistoryFromVideo undoes both.
        saveInHistory();

        mTabBar.setVisibility(View.GONE);
        // Landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The video is initialised before the switch so the player screen has its media when
        // shown.
        mVideoManager.initVideo(media);
        setCurrentView(INDEX_VIDEO);
    }

    // ////
    // Terms
    // ////
    public void showTerms() {
        // Terms and find-out-more screens are pushed like others so back returns to the calling
        // screen.
        saveInHistory();

        setCurrentView(INDEX_TERMS);
    }

    // ////
    // Find out more
    // ////
    public void showFindOutMore() {
        saveInHistory();

        setCurrentView(INDEX_FIND_OUT_MORE);
    }

    /**
     * Starts the platform search UI with a default text selected; results come back through
     * onNewIntent.
     */
    @Override
    public boolean onSearchRequested() {
        Bundle appSearchData = new Bundle();
        // The last argument false asks for a local app search rather than the global one.
        startSearch(getString(R.string.search_default_text), true, appSearchData, false);
        return true;
    }

    /**
     * Load search results for a given key word
     * 
     * @param queryIntent
     *            The query intent
     */
    protected void loadSearchResults(Intent queryIntent) {
        // Reads the query text from the search intent and ignores null or empty queries.
        Debug.debugTemporary(TAG, "loadSearchResults");

        final String keyword = queryIntent.getStringExtra(SearchManager.QUERY);

        if ((keyword != null) && !keyword.equals("")) {
            showSearch(keyword);
        }
    }

    /**
     * Saved data screen is shown but never pushed itself, since saveInHistory skips
     * INDEX_SAVED_DATA.
     */
    public void showSettings() {
        saveInHistory();
        setCurrentView(INDEX_SAVED_DATA);
    }

    // ////
    // Pop up
    // ////
    public void showTextFieldPopup(PopupListener listener, int titleId, String value, boolean isNumeric) {
        // Fields are set before showDialog because onPrepareDialog reads them every time the
        // dialog is shown.
        mPopupListener = listener;
        mPopupTitleResId = titleId;

        Debug.debugTemporary(TAG, "mPopupTitleResId = " + mPopupTitleResId);
        mPopupEditText = value;

        // Numeric and plain fields use different dialog ids, so each keeps its own cached dialog.
        if (isNumeric) {
            showDialog(DIALOG_TEXT_FIELD_NUMERIC_ID);
        } else {
            showDialog(DIALOG_TEXT_FIELD_ID);
        }
    }

    /**
     * The listener is stored for onCreateDialog, which builds the trailer quality popup once.
     */
    public void showTrailerQualityPopup(PopupListener popupListener) {
        mPopupListener = popupListener;
        showDialog(DIALOG_TRAILER_QUALITY_ID);
    }

    /**
     * Listener stored so onPrepareDialog can rebind it on each show.
     */
    public void showRatePopup(OnClickListener listener) {
        mPopupOnClickListener = listener;
        showDialog(DIALOG_RATE_ID);
    }

    /**
     * Subject and text are stored and refreshed into the invite popup by onPrepareDialog.
     */
    public void showFriendPopup(String subject, String text) {
        mPopupEmailSubject = subject;
        mPopupEmailText = text;
        showDialog(DIALOG_FRIEND_ID);
    }

    /**
     * Shows the shared alert with the given string resource id.
     */
    public void showPopup(int messageId) {
        mCurrentMessageId = messageId;
        showDialog(DIALOG_241);
    }

    // ////
    // Toast
    // ////
    public void displayNotification(final String stringToDisplay) {
        // Posted to the handler so it can be called from any thread; the toast is long and
        // centred.
        Debug.debugTrace(TAG, "displayNotification : " + stringToDisplay);

        mHandler.post(new Runnable() {
            public void run() {
                Toast t = Toast.makeText(MainActivity.this, stringToDisplay, Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        });
    }

    // ////
    // 241
    // ////
    public void requestAuth() {
        // Need mobile
        try {
            // Sends the saved mobile number with a newly generated encrypted code; any failure
            // shows the technical popup and stops here.
            HttpService.requestAuthSMS(mSavedData.getMobileNumber(), getNewEncryptedHexCode());
        } catch (Exception e) {
            e.printStackTrace();
            showPopupOnUiThread(R.string.two4one_result_popup_technical);
            return;
        }

        // On success the UI work is posted to the main thread: show the pincode button, return one
        // screen and tell the user the pincode was sent.
        mHandler.post(new Runnable() {
            public void run() {
                mTwo4OneManager.showPincodeButton();

                goBackInHistory(false);

                // Send result back
                mCurrentMessageId = R.string.two4one_result_popup_pincode_sent;
                showDialog(DIALOG_241);
            }
        });
    }

    // ////
    // Misc
    // ////
    /**
     * Save the current view in the history
     */
    public void saveInHistory() {
        // Pushes the displayed child onto the active tab's stack; with no active tab nothing is
        // saved.
        if (mActiveTabView != null) {
            int activeTabId = mActiveTabView.getId();
            int currentPosition = mViewAnimator.getDisplayedChild();

            // Skips a push when the top already equals the current position, so repeated calls on
            // one screen store it once; the saved data screen is never stored.
            if (((screensHistory.get(activeTabId) == null) || screensHistory.get(activeTabId).isEmpty() || (screensHistory
                    .get(activeTabId).peek() != currentPosition))
                    && (currentPosition != INDEX_SAVED_DATA)) {
                // First save for a tab creates its stack.
                if (screensHistory.get(activeTabId) == null) {
                    screensHistory.put(activeTabId, new Stack<Integer>());
                }
                screensHistory.get(activeTabId).push(currentPosition);
            }
        }
    }

    /**
     * Animate to the last seen view back ( on back pressed
     * 
     * @param fromKey
     *            - true if from key back. false - otherwise.
     */
    private void goBackInHistory(boolean fromKey) {
        // Handles back navigation: fromKey true comes from the back key and animates, false comes
        // from code and switches instantly.
        int currentPosition = mViewAnimator.getDisplayedChild();

        // With no tab selected there is nothing to go back to, so the exit dialog appears.
        if (mActiveTabView == null) {
            showDialog(DIALOG_EXIT_ID);
        } else {
            int tabId = mActiveTabView.getId();

            if (fromKey) {
                // These are the first screens of the tabs and the 241 result; back there means
                // leaving the app or leaving the sorry screen.
                if ((currentPosition == INDEX_FILMS_LIST) || (currentPosition == INDEX_CINEMAS_LIST)
                        || (currentPosition == INDEX_UPCOMING_LIST) || (currentPosition == INDEX_241)
                        || (currentPosition == INDEX_241_RESULT)) {

                    // Normal case: exit dialog. If the sorry screen is visible, back instead
                    // returns to the previous tab.
                    if (mSorryImage.getVisibility() == View.GONE) {
                        showDialog(DIALOG_EXIT_ID);
                    } else {
                        // Id captured before selectTab changes mActiveTabView, so the right tab's
                        // history is cleared.
                        int tabToEraseId = mActiveTabView.getId();

                        // Falls back to the active tab when no previous tab is known, which clears
                        // and reinitialises it.
                        selectTab(mPreviousTab == null ? mActiveTabView : mPreviousTab, false);
                        Debug.debugTemporary(TAG, "ICE CREAM");
                        // Clean view stack for the tab
                        if (screensHistory.get(tabToEraseId) != null) {
                            Debug.debugTemporary(TAG, "Clear history");
                            screensHistory.get(tabToEraseId).clear();
                        }

                        hideSorryScreen();

                        // Cleared so a second back does not return to the same tab again.
                        mPreviousTab = null;
                    }
                } else {
                    // Reads the active tab's stack; an empty stack leaves the screen unchanged.
                    if (!screensHistory.get(tabId).isEmpty()) {
                        int lastSeenPosition = screensHistory.get(tabId).pop();

                        // Behind the sorry screen the switch is instant after hiding it; otherwise
                        // it slides.
                        if (mSorryImage.getVisibility() == View.VISIBLE) {
                            hideSorryScreen();

                            setCurrentView(lastSeenPosition);
                        } else {
                            animateToView(lastSeenPosition);
                        }
                    }
                }
            } else {
                // Code-driven back always hides the sorry screen, then switches without animation.
                hideSorryScreen();

                if (!screensHistory.get(tabId).isEmpty()) {
                    int lastSeenPosition = screensHistory.get(tabId).pop();
                    setCurrentView(lastSeenPosition);
                }
            }
        }
    }

    /**
     * Leaves the video screen the same way as back, then restores portrait and the tab bar hidden
     * by showVideo.
     */
    public void goBackInHistoryFromVideo(boolean fromKey) {
        goBackInHistory(fromKey);
        // Show the tab bar
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Tab bar shown again after the orientation request.
        mTabBar.setVisibility(View.VISIBLE);
    }

    // ////
    // ConnectivityUtils
    // ////
    public static boolean isWifiConnected() {
        // Reads the static connectivity helper created in onCreate.
        return connectivityUtils.isWifiConnected();
    }

    // ////
    // Favorite cinema
    // ////
    public void saveFavoriteCinema(Cinema favoriteCinema) {
        // Copies the venue's id, name and address parts into saved data, then asks the cinemas
        // list and both overview managers to show the favourite view.
        mSavedData.setFavoriteCinemaId(favoriteCinema.getVenueId());
        mSavedData.setFavoriteCinemaName(favoriteCinema.getTitle());
        mSavedData.setFavoriteCinemaPostcode(favoriteCinema.getPostCode());
        mSavedData.setFavoriteCinemaStreet(favoriteCinema.getStreet());
        mSavedData.setFavoriteCinemaTown(favoriteCinema.getTown());
        mSavedData.setFavoriteCinemaNumber(favoriteCinema.getBuildingNumber());

        mCinemasListManager.showFavoriteCinemaView();

        mFilmOverviewManager.showFavoriteCinemaView();
        mFilmOverviewOnCinemaTabManager.showFavoriteCinemaView();
    }

    /**
     * Rebuilds a Cinema from saved fields; returns null when no favourite id is saved.
     */
    public static Cinema getFavoriteCinema() {
        Cinema cinema = new Cinema();

        String cinemaId = mSavedData.getFavoriteCinemaId();
        // The id decides presence; the other fields are only read when it exists.
        if (cinemaId == null) {
            cinema = null;
        } else {
            cinema.setVenueId(cinemaId);
            cinema.setTitle(mSavedData.getFavoriteCinemaName());
            cinema.setPostCode(mSavedData.getFavoriteCinemaPostcode());
            cinema.setStreet(mSavedData.getFavoriteCinemaStreet());
            cinema.setTown(mSavedData.getFavoriteCinemaTown());
            cinema.setBuildingNumber(mSavedData.getFavoriteCinemaNumber());
        }

        return cinema;
    }

    public static String getFavoriteCinemaId() {
        return mSavedData.getFavoriteCinemaId();
    }

    // ////
    // 241
    // ////
    public static int get241State() {
        // Static accessors over the shared saved data; they require onCreate to have loaded it.
        return mSavedData.get241State();
    }

    // ////
    // 241
    // ////
    public static int get241TicketNumber() {
        return mSavedData.get241TicketNumber();
    }

    public static boolean isOrangeNumber() {
        return mSavedData.isOrangeNumber();
    }

    // ////
    // Postcode
    // ////
    public void savePostcode(String postcode) {
        // After saving, the cinemas list reloads its nearby entry and the films tab overview
        // refreshes its postcode view.
        mSavedData.setPostcode(postcode);

        // Update the first cinema of the list with favorite
        mCinemasListManager.initCinemaNearBySingleGeo();
        // Update the map of film overview
        mFilmOverviewManager.refreshPostcode();
    }

    public static String getPostcode() {
        return mSavedData.getPostcode();
    }

    // ////
    // mobile number
    // ////
    public static void saveMobileNumber(String mobileNumber) {
        // Static setters write straight to the shared saved data.
        mSavedData.setMobileNumber(mobileNumber);
    }

    public static String getMobileNumber() {
        return mSavedData.getMobileNumber();
    }

    // ////
    // quality
    // ////
    public static void saveTrailerQuality(int quality) {
        mSavedData.setTrailerQuality(quality);
    }

    public static int getTrailerQuality() {
        return mSavedData.getTrailerQuality();
    }

    // ////
    // username
    // ////
    public static void saveUsername(String username) {
        mSavedData.setUsername(username);
    }

    public static String getUsername() {
        return mSavedData.getUsername();
    }

    // ////
    // Code
    // ////
    public String getNewEncryptedHexCode() {
        // The stored code is cleared first, so the null branch below runs and each call creates
        // and stores a new code.
        mSavedData.setCode(null);

        // The saved code is what get241TicketWithOrangeNumber later compares the user's pincode
        // against.
        String code = mSavedData.getCode();
        if (code == null) {
            // Compute a new one
            SecureRandom rnd = new SecureRandom();
            // Random value from 0 to 65534.
            int intCode = rnd.nextInt(65535);

            // Hex without padding, 1 to 4 characters: for example 4095 gives "fff" and 255 gives
            // "ff".
            code = Integer.toHexString(intCode);

            // Stored in plain form; only the returned copy is encrypted.
            mSavedData.setCode(code);
        }

        // Encrypted it
        String encCode = "";
        // Any crypto failure is printed and leaves the empty string as the result.
        try {
            encCode = new String(AES.iPhoneEncrypt(code));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (ShortBufferException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        // Returns the encrypted code as a String built from the bytes AES returns.
        return encCode;
    }

    // ////
    // 241
    // ////
    public void get241Ticket(boolean mobile) {
        // Requests a ticket with the encrypted saved number; the mobile flag is passed to
        // HttpService unchanged.
        Debug.debugTrace(TAG, "get241Ticket : " + mobile);

        // Request ticket
        try {
            // The number is encrypted, then URL-encoded before it goes into the request.
            String encNumber = new String(AES.iPhoneEncrypt(mSavedData.getMobileNumber()));

            HashMap<String, String> hMap = HttpService.get241Ticket(URLEncoder.encode(encNumber), mobile);

            // State -1 tells manage241Response not to change the saved 241 state.
            manage241Response(hMap, -1);
        } catch (Exception e) {
            // Any exception in encryption or the request shows the technical popup on the main
            // thread.
            e.printStackTrace();
            showPopupOnUiThread(R.string.two4one_result_popup_technical);
        }
    }

    /**
     * Checks the entered pincode against the last generated code before requesting a ticket.
     */
    public void get241TicketWithOrangeNumber(String pincode) {
        Debug.debugTrace(TAG, "get241TicketWithOrangeNumber");

        // Case-insensitive match, since the code is lower-case hex: entering "FFF" matches a
        // stored "fff"; a null pincode fails the check.
        if (pincode != null && pincode.toUpperCase().equals(mSavedData.getCode().toUpperCase())) {
            try {
                String encNumber = new String(AES.iPhoneEncrypt(mSavedData.getMobileNumber()));

                HashMap<String, String> hMap = HttpService.get241Ticket(URLEncoder.encode(encNumber), true);

                // Returns one screen, posted to the main thread before the response is handled.
                goBackInHistoryOnUiThread();

                // On a good answer manage241Response saves this state with the ticket.
                manage241Response(hMap, SavedData.TWO_FOR_ONE_READY_WITH_ORANGE_NUMBER);

                // Hides the pincode button and marks the number as confirmed right after the
                // request is made, whatever the response says.
                mTwo4OneManager.hidePincodeButton();
                
                mSavedData.setIsOrangeNumber(true);
            } catch (Exception e) {
                e.printStackTrace();
                showPopupOnUiThread(R.string.two4one_result_popup_technical);
            }
        } else {
            // A wrong or missing pincode only shows a toast; no request is sent.
            displayNotification(getString(R.string.two4one_pincode_error));
        }
    }

    /**
     * Same flow as the pincode path, but the request uses false for the mobile flag and the
     * broadband state.
     */
    public void get241TicketWithBroadband() {
        Debug.debugTrace(TAG, "get241TicketWithBroadband");

        // Request ticket
        try {
            String encNumber = new String(AES.iPhoneEncrypt(mSavedData.getMobileNumber()));

            HashMap<String, String> hMap = HttpService.get241Ticket(URLEncoder.encode(encNumber), false);

            goBackInHistoryOnUiThread();

            // Saves the broadband state when the response holds a ticket.
            manage241Response(hMap, SavedData.TWO_FOR_ONE_READY_WITH_BROADBAND);
        } catch (Exception e) {
            e.printStackTrace();
            showPopupOnUiThread(R.string.two4one_result_popup_technical);
        }
    }

    /**
     * Sends the saved username along with the encrypted number.
     */
    public void get241TicketWithBbuser() {
        Debug.debugTrace(TAG, "get241TicketWithBbuser");

        // Request ticket
        try {
            String encNumber = new String(AES.iPhoneEncrypt(mSavedData.getMobileNumber()));

            HashMap<String, String> hMap = HttpService.get241TicketWithBbuser(URLEncoder.encode(encNumber),
                    mSavedData.getUsername());

            goBackInHistoryOnUiThread();

            // Also stores the broadband state on success.
            manage241Response(hMap, SavedData.TWO_FOR_ONE_READY_WITH_BROADBAND);
        } catch (Exception e) {
            e.printStackTrace();
            showPopupOnUiThread(R.string.two4one_result_popup_technical);
        }
    }

    /**
     * The ticket requests run on worker threads: the screen change and the popup are posted to
     * the UI thread.
     */
    private void goBackInHistoryOnUiThread() {
        // Posted so callers on worker threads never touch views directly.
        mHandler.post(new Runnable() {
            public void run() {
                goBackInHistory(false);
            }
        });
    }

    /**
     * Runs showPopup on the main thread through the handler.
     */
    private void showPopupOnUiThread(final int messageId) {
        mHandler.post(new Runnable() {
            public void run() {
                showPopup(messageId);
            }
        });
    }

    /**
     * Decodes a ticket response on the main thread and chooses the popup, the result screen and
     * what to save by request type and code.
     */
    public void manage241Response(final HashMap<String, String> response, final int state) {
        Debug.debugTrace(TAG, "manage241Response");

        // Everything here changes views or shows dialogs, so it is posted to the handler.
        mHandler.post(new Runnable() {
            public void run() {
                // The two flags are the strings "true" or anything else; both are compared against
                // "true".
                String code = response.get(TWO_FOR_ONE_CODE);
                String requestType = response.get(TWO_FOR_ONE_REQUEST_TYPE);

                boolean isExternalError = response.get(TWO_FOR_ONE_EXTERNAL_ERROR).equals("true");
                boolean isGoodRequest = response.get(TWO_FOR_ONE_GOOD_REQUEST).equals("true");

                /* ORANGE MOBILE */
                if (requestType.equals("orangemobile")) {
                    // Order of checks matters: a network error first, then the fixed codes, then
                    // any other non-empty code counted as a ticket number only if the request was
                    // good.
                    Debug.debugTrace(TAG, "requestType.equals(orangemobile)");

                    // Network problem
                    if (isExternalError) {
                        // Network error: only the technical popup, nothing saved.
                        mCurrentMessageId = R.string.two4one_result_popup_technical;
                        showDialog(DIALOG_241);
                    }
                    // One token already generated this week
                    else if (code.equals("KO")) {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_one_per_week;
                        showDialog(DIALOG_241);

                        // With "KO", a ticket saved earlier is still shown on the result screen,
                        // and the state is saved only when given as 0 or more.
                        if (mSavedData.get241TicketNumber() != 0) {
                            mTwo4OneResultManager.set241Code(String.valueOf(mSavedData.get241TicketNumber()));

                            saveInHistory();
                            setCurrentView(INDEX_241_RESULT);

                            // A negative state, as passed by get241Ticket, leaves the saved state
                            // unchanged.
                            if (state >= 0) {
                                mSavedData.set241State(state);
                            }
                        }
                    } else if (code.equals("NOCASH")) {
                        // "NOCASH" only shows its popup; nothing is saved.
                        mCurrentMessageId = R.string.two4one_result_popup_no_cash;
                        showDialog(DIALOG_241);
                    }
                    // Has a token number
                    else if ((code.length() > 0) && isGoodRequest) {
                        // The code must be numeric because it is parsed with Integer.valueOf; it
                        // becomes the saved ticket, the pin is shown and the result screen is
                        // pushed.
                        mSavedData.set241TicketNumber(Integer.valueOf(code));
                        m241Pin.setVisibility(View.VISIBLE);
                        // Set token number
                        mTwo4OneResultManager.set241Code(code);

                        saveInHistory();
                        setCurrentView(INDEX_241_RESULT);

                        if (state >= 0) {
                            mSavedData.set241State(state);
                        }
                    }
                    // Something wrong happened
                    else {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_technical_2;
                        // Anything else gets the second technical message for this type.
                        showDialog(DIALOG_241);
                    }
                }
                /* MOBILE */
                else if (requestType.equals("mobile")) {
                    // The mobile type follows the same order but uses different messages for "KO"
                    // and for the fallback.
                    Debug.debugTrace(TAG, "requestType.equals(mobile)");

                    // Network problem
                    if (isExternalError) {
                        mCurrentMessageId = R.string.two4one_result_popup_technical;
                        showDialog(DIALOG_241);
                    }
                    // Account not linked or already a token for this week
                    else if (code.equals("KO")) {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_not_linked;
                        // "KO" here shows the not-linked message, then still shows any saved
                        // ticket.
                        showDialog(DIALOG_241);

                        if (mSavedData.get241TicketNumber() != 0) {
                            Debug.debugTrace(TAG, "mSavedData.get241TicketNumber() != 0");
                            mTwo4OneResultManager.set241Code(String.valueOf(mSavedData.get241TicketNumber()));

                            saveInHistory();
                            setCurrentView(INDEX_241_RESULT);

                            if (state >= 0) {
                                mSavedData.set241State(state);
                            }
                        }
                    } else if (code.equals("NOCASH")) {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_no_cash;
                        showDialog(DIALOG_241);
                    }
                    // Has a token number
                    else if ((code.length() > 0) && isGoodRequest) {
                        mSavedData.set241TicketNumber(Integer.valueOf(code));
                        m241Pin.setVisibility(View.VISIBLE);
                        // Set token number
                        mTwo4OneResultManager.set241Code(code);

                        saveInHistory();
                        setCurrentView(INDEX_241_RESULT);

                        if (state >= 0) {
                            mSavedData.set241State(state);
                        }
                    }
                    // Something wrong happened
                    else {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_sorry;
                        // Fallback for this type is the sorry message.
                        showDialog(DIALOG_241);
                    }
                }
                /* REGISTRATION */
                else if (requestType.equals("registration")) {
                    // Registration adds a "REGFAIL" code and uses the failed message for network
                    // errors.
                    Debug.debugTrace(TAG, "requestType.equals(registration)");

                    // Network problem
                    if (isExternalError) {
                        mCurrentMessageId = R.string.two4one_result_popup_failed;
                        showDialog(DIALOG_241);
                    }
                    // One token already generated this week
                    else if (code.equals("KO")) {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_one_per_week;
                        showDialog(DIALOG_241);

                        if (mSavedData.get241TicketNumber() != 0) {
                            mTwo4OneResultManager.set241Code(String.valueOf(mSavedData.get241TicketNumber()));

                            saveInHistory();
                            setCurrentView(INDEX_241_RESULT);

                            if (state >= 0) {
                                mSavedData.set241State(state);
                            }
                        }

                    } else if (code.equals("REGFAIL")) {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_inexistant;
                        // "REGFAIL" only shows its popup.
                        showDialog(DIALOG_241);
                    } else if (code.equals("NOCASH")) {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_no_cash;
                        showDialog(DIALOG_241);
                    }
                    // Has a token number
                    else if ((code.length() > 0) && isGoodRequest) {
                        Debug.debugTrace(TAG, "code.length() > 0 && goodRequest");
                        // A good numeric code is stored and shown as for the other types.
                        mSavedData.set241TicketNumber(Integer.valueOf(code));
                        m241Pin.setVisibility(View.VISIBLE);

                        // Set token number
                        mTwo4OneResultManager.set241Code(code);

                        saveInHistory();
                        setCurrentView(INDEX_241_RESULT);

                        if (state >= 0) {
                            mSavedData.set241State(state);
                        }
                    }
                    // Something wrong happened
                    else {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_technical_2;
                        showDialog(DIALOG_241);
                    }
                }
                /* DEFAULT */
                else {
                    // Any other request type skips the network error and "KO" checks, so only
                    // "NOCASH", a good code or the fallback apply.
                    Debug.debugTrace(TAG, "requestType else");
                    // code must be present in the map here as in the other branches, since its
                    // methods are called without a null check.
                    if (code.equals("NOCASH")) {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_no_cash;
                        showDialog(DIALOG_241);
                    }
                    // Has a token number
                    else if ((code.length() > 0) && isGoodRequest) {
                        Debug.debugTrace(TAG, "code.length() > 0 && goodRequest");
                        mSavedData.set241TicketNumber(Integer.valueOf(code));
                        m241Pin.setVisibility(View.VISIBLE);

                        // Set token number
                        mTwo4OneResultManager.set241Code(code);

                        saveInHistory();
                        setCurrentView(INDEX_241_RESULT);

                        if (state >= 0) {
                            mSavedData.set241State(state);
                        }
                    }
                    // Something wrong happened
                    else {
                        // Send result back
                        mCurrentMessageId = R.string.two4one_result_popup_technical_2;
                        showDialog(DIALOG_241);
                    }
                }
            }
        });
    }

    // ////
    // Menu
    // ////
    private void manageMenu() {
        // Shown only from onKeyDown after the splash is gone.
        mMenu.show();
    }

    // ////
    // OnClickListener
    // ////
    public void onClick(View v) {
        // Known ids handle the sorry button and menu entries; every other view is treated as a
        // tab.
        switch (v.getId()) {
        // The sorry button leads to the saved ticket when there is one, so it works offline.
        case R.id.sorry_btn:
            Debug.debugTemporary(TAG, "case R.id.sorry_btn:");
            if (mSavedData.get241TicketNumber() != 0) {
                Debug.debugTemporary(TAG, "mSavedData.get241TicketNumber() != 0");
                // Selecting the 241 tab first puts it in mActiveTabView so the result screen is
                // tied to that tab.
                View two4oneTab = findViewById(R.id.tab_bar_241);
                selectTab(two4oneTab, false);
                // Set member so next time simply go on the view of this tab
                // according on the selectTab method
                mTwo4OneResultManager.set241Code(String.valueOf(mSavedData.get241TicketNumber()));
                // Shown directly in case selectTab restored another screen of that tab.
                setCurrentView(INDEX_241_RESULT);
                hideSorryScreen();
            }
            break;
        // Settings opens the saved data screen.
        case R.id.menu_settings:
            showSettings();
            break;
        case R.id.menu_feedback: {
            String aEmailList[] = { "feedback@support.example" };
            // Opens a mail chooser with a fixed recipient and subject.
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
            sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Orange Wednesdays");

            // The message/rfc822 type limits the chooser to mail apps.
            sendIntent.setType("message/rfc822");

            startActivity(Intent.createChooser(sendIntent, "Feedback"));
            break;
        }
        case R.id.menu_orange: {
            // The setting holds several links separated by "|" and ","; this entry takes the text
            // between the first "|" and the first ",": for "A|B,C|D" it opens "B".
            String otherUrl = mDataManager.getSettings().getMoreOtherLinks();
            Debug.debugTemporary(TAG, "otherUrl = " + otherUrl);
            Intent mobileOrangeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(otherUrl.substring(
                    otherUrl.indexOf("|") + 1, otherUrl.indexOf(","))));
            startActivity(mobileOrangeIntent);
            break;
        }
        case R.id.menu_search: {
            // This entry takes everything after the second "|": for "A|B,C|D" it opens "D".
            String url = mDataManager.getSettings().getMoreOtherLinks();
            Intent mobileOrangeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url.substring(url.indexOf("|", url.indexOf("|") + 1) + 1)));
            startActivity(mobileOrangeIntent);
            break;
        }
        // Tab views and anything else fall through to selectTab.
        default:
            selectTab(v, false);
            break;
        }
    }

    // ////
    // Key
    // ////
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the keys handled here so the system does not act on them as well; other
        // keys go to the superclass.
        Debug.debugTemporary(TAG, "onKeyDown");

        boolean res = true;

        // The displayed child decides how back is handled.
        int currentPosition = mViewAnimator.getDisplayedChild();

        // Back pressed
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handle back from video view
            if (currentPosition == INDEX_VIDEO) {
                // Video is stopped before leaving so playback does not continue off screen.
                mVideoManager.stopVideo();
                goBackInHistoryFromVideo(true);
            }
            // Handle back from 241 setup view
            else if (currentPosition == INDEX_241_SETUP) {
                // The setup manager gets the first chance at back and only lets the screen go back
                // when it returns true.
                if (mTwo4OneSetupManager.manageBackButton()) {
                    goBackInHistory(true);
                }
            }
            // Handle out zoom and comments
            else if (currentPosition == INDEX_FILM_OVERVIEW) {
                // The overview handles back itself first, for zoom and comments, and only a false
                // result leads to history.
                if (!mFilmOverviewManager.onKeyDown(keyCode, event)) {
                    goBackInHistory(true);
                }
            } else {
                goBackInHistory(true);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Display only once the splash is hidden
            if (mSplashImage.getVisibility() == View.GONE) {
                // Menu key is ignored while the splash is still visible.
                manageMenu();
            }
        } // On search pressed
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            Debug.debugTemporary(TAG, "keyCode == KeyEvent.KEYCODE_SEARCH");
            // Search key opens the same search UI as onSearchRequested.
            onSearchRequested();
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    // ////
    // Generate dialogs
    // ////
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called once per id by managed dialogs; later shows reuse the dialog, so values that
        // change are also set in onPrepareDialog.
        Dialog dialog = null;
        
        switch (id) {
        case DIALOG_EXIT_ID:
            // Yes finishes the activity; no dismisses the dialog.
            final AlertPopup exitDialog = new AlertPopup(this);

            exitDialog.setDescription(R.string.global_sure_to_quit);

            exitDialog.addButton1(R.string.global_yes, new View.OnClickListener() {

                public void onClick(View v) {
                    MainActivity.this.finish();
                }
            });

            exitDialog.addButton2(R.string.global_no, new View.OnClickListener() {
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            dialog = exitDialog;
            break;
        // Built with the current popup fields; onPrepareDialog refreshes them on later shows.
        case DIALOG_TEXT_FIELD_ID:
            TextFieldPopup textFieldPopup = new TextFieldPopup(this, mPopupListener, false);
            textFieldPopup.setTitle(mPopupTitleResId);
            textFieldPopup.setEditText(mPopupEditText);
            dialog = textFieldPopup;
            break;
        case DIALOG_TEXT_FIELD_NUMERIC_ID:
            TextFieldPopup textFieldNumericPopup = new TextFieldPopup(this, mPopupListener, true);
            textFieldNumericPopup.setTitle(mPopupTitleResId);
            textFieldNumericPopup.setEditText(mPopupEditText);
            dialog = textFieldNumericPopup;
            break;
        case DIALOG_TRAILER_QUALITY_ID:
            dialog = new TrailerQualityPopup(this, mPopupListener);
            break;
        // Rate popup gets its click listener here and again on each show.
        case DIALOG_RATE_ID:
            RatePopup rate = new RatePopup(this);
            rate.setOnClickListener(mPopupOnClickListener);
            dialog = rate;
            break;
        // Alert with one OK button and a null listener; the message is set in onPrepareDialog from
        // mCurrentMessageId.
        case DIALOG_241:
            AlertPopup dialog241 = new AlertPopup(this);
            dialog241.addButton1(R.string.global_ok, null);
            dialog = dialog241;
            break;
        // Invite popup built with the current email subject and text.
        case DIALOG_FRIEND_ID:
            dialog = new InviteFriendPopup(this, mPopupEmailSubject, mPopupEmailText);
            break;
        // Unknown ids return null, which gives no dialog.
        default:
            break;
        }
        
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Copies the latest popup fields into the cached dialog before each show; trailer quality
        // and exit dialogs are not refreshed.
        switch (id) {
        case DIALOG_TEXT_FIELD_ID:
            ((TextFieldPopup) dialog).setTitle(mPopupTitleResId);
            ((TextFieldPopup) dialog).setEditText(mPopupEditText);
            ((TextFieldPopup) dialog).setPopupListener(mPopupListener);
            break;
        case DIALOG_RATE_ID:
            ((RatePopup) dialog).setOnClickListener(mPopupOnClickListener);
            break;
        // The 241 alert's message comes from mCurrentMessageId.
        case DIALOG_241:
            ((AlertPopup) dialog).setDescription(mCurrentMessageId);
            break;
        case DIALOG_TEXT_FIELD_NUMERIC_ID:
            ((TextFieldPopup) dialog).setTitle(mPopupTitleResId);
            ((TextFieldPopup) dialog).setEditText(mPopupEditText);
            ((TextFieldPopup) dialog).setPopupListener(mPopupListener);
            break;
        case DIALOG_FRIEND_ID:
            ((InviteFriendPopup) dialog).setEmailInfos(mPopupEmailSubject, mPopupEmailText);
            break;
        default:
            break;
        }
    }

    // ////
    // Inits
    // ////
    @Override
    protected void onNewIntent(Intent newIntent) {
        // Search results arrive as a new intent to this running activity.
        super.onNewIntent(newIntent);

        Debug.debugTemporary(TAG, "onNewIntent");

        // Only search intents are handled; others are ignored.
        if (Intent.ACTION_SEARCH.equals(newIntent.getAction())) {
            loadSearchResults(newIntent);
        }
    }

    /**
     * Handles the contact pick started with RESULT_ID.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case RESULT_ID:
            // Only an OK result reads the contact; cancelled picks do nothing.
            if (resultCode == Activity.RESULT_OK) {
                // Get the URI that points to the selected contact
                Uri contactUri = data.getData();
                // managedQuery ties the cursor to the activity's lifecycle.
                Cursor c = managedQuery(contactUri, null, null, null, null);

                // Takes the "number" column of the first row; an empty cursor does nothing.
                if (c.moveToFirst()) {
                    // Get the field values
                    String number = c.getString(c.getColumnIndexOrThrow("number"));
                    // Starts a call to that number with a tel: URI.
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(callIntent);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Load the settings and initial data in the background
     */
    private class InitAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs on a worker thread: loads settings, configures requests, tries to read the mobile
         * number and prepares default images.
         */
        public Void doInBackground(Void... params) {
            // A failed settings load marks the app failed and skips the rest; onPostExecute then
            // shows the sorry screen.
            if (!mDataManager.setSettings()) {
                mbApplicationFailed = true;
            } else {
                // Init proxy
                RequestBuilder.setProxyUrl(mDataManager.getSettings().getProxyPart());
                // Proxy and portal domain come from the loaded settings before any request that
                // depends on them.
                RequestBuilder.setPortalDomain(mDataManager.getSettings().getPortalDomain());

                // Try to get the mobile number when it is not already stored
                // in the prefs
                if (mSavedData.getMobileNumber() == null) {
                    // A saved number is kept; only a missing one is looked up and decrypted.
                    try {
                        // Decryption errors are printed and leave the number unset.
                        String mobileNumber = AES.iPhoneDecrypt(mDataManager.getOrangeNumber());

                        // Store the number
                        if (mobileNumber != null && (mobileNumber.length() > 0)) {
                            // A non-empty result is saved and flagged with
                            // setIsOrangeNumber(true).
                            Debug.debugTemporary(TAG, "mobileNumber.length() > 0");
                            mSavedData.setMobileNumber(mobileNumber);
                            mSavedData.setIsOrangeNumber(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Make sure images are init when arrive in the app
                mDataManager.initDefaultImage();
            }
            // AsyncTask with Void result needs an explicit null.
            return null;
        }

        /**
         * Runs on the main thread after doInBackground and shows either the app or the sorry
         * screen.
         */
        public void onPostExecute(Void unused) {
            // The failure flag was written on the worker thread and is read here after the task
            // completes.
            if (!mbApplicationFailed) {
                Debug.debugTemporary(TAG, "-------------------------- SETTINGS FINISHED");

                // If is a valid 241 then display the pin
                if (checkValid241Ticket()) {
                    // The pin reflects whether the saved ticket is still valid this week.
                    m241Pin.setVisibility(View.VISIBLE);
                } else {
                    m241Pin.setVisibility(View.GONE);
                }

                // Show tab content on display
                hideSplash();

                // The films tab gets its listener only now, after settings are loaded.
                View filmTab = findViewById(R.id.tab_bar_films);
                filmTab.setOnClickListener(MainActivity.this);

                // Set just before selection so initTab passes true to the first film load and
                // clears it.
                mbAppliStarting = true;
                // No tab is active yet, so selectTab saves no history and builds the films tab's
                // first screen.
                selectTab(filmTab, false);

                // Already here it is possible to check if the ad is to show or
                // not.
                mFilmsListManager.setAdvertVisibility();
            } else {
                // Settings failure replaces the splash with the sorry screen.
                showSorryScreen();
            }
        }
    }
}
