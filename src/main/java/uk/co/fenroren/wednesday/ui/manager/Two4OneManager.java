/*
 * Drives the 2-for-1 ticket screen. Its four buttons are routed through one onClick. The pincode
 * text-field popup answers through the PopupListener onClick, which also lives here. Each ticket
 * request shows the waiting view, makes a MainActivity call on a new thread and then hides the
 * view through mHandler. The state and number checks in getTicket decide whether to open setup or
 * which kind of ticket request to make.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.component.popup.PopupListener;
import uk.co.fenroren.wednesday.utils.SavedData;

public class Two4OneManager extends GenericScreenManager implements View.OnClickListener, PopupListener {

    private static final String TAG = "TWO4ONE_MANAGER";

    private View mMainView;
    private View mWaitingView;

    private Button mBtnGet;
    private Button mBtnPincode;
    private Button mBtnTerms;
    private Button mBtnFindOutMore;

    public Two4OneManager(Context context, View rootView) {
        super(context);
        initView(rootView);
    }

    //-----------------------------------------------------------
    // INIT VIEW
    //-----------------------------------------------------------

    private void initView(View rootView) {

        mMainView = rootView.findViewById(R.id.two4one_screen);
        mWaitingView = rootView.findViewById(R.id.two4one_wait);
        // Starts hidden and is shown only for the length of a ticket request.
        mWaitingView.setVisibility(View.GONE);

        mBtnGet = (Button)rootView.findViewById(R.id.two4one_btn_get);
        mBtnGet.setTypeface(MainActivity.getOrangeFont(false));
        mBtnGet.setOnClickListener(this);

        mBtnPincode = (Button)rootView.findViewById(R.id.two4one_btn_pincode);
        mBtnPincode.setTypeface(MainActivity.getOrangeFont(false));
        mBtnPincode.setOnClickListener(this);

        mBtnTerms = (Button)rootView.findViewById(R.id.two4one_btn_terms);
        mBtnTerms.setTypeface(MainActivity.getOrangeFont(false));
        mBtnTerms.setOnClickListener(this);

        mBtnFindOutMore = (Button)rootView.findViewById(R.id.two4one_btn_find_out_more);
        mBtnFindOutMore.setTypeface(MainActivity.getOrangeFont(false));
        mBtnFindOutMore.setOnClickListener(this);
    }

    //-----------------------------------------------------------
    // SERVICE CALL
    //-----------------------------------------------------------

    public void getTicket() {
        Debug.debugTrace(TAG, "getTicket");
        // Read once into a final local, so the worker thread uses the state as it was at click
        // time even if it changes meanwhile.
        final int two4OneState = MainActivity.get241State();
        // Setup opens only when the state is NOT_READY and the user has no orange number. With an
        // orange number, the next branch requests the ticket whatever the saved state is. For
        // example, NOT_READY with isOrangeNumber true still calls get241Ticket(true).
        if(two4OneState == SavedData.TWO_FOR_ONE_NOT_READY  && !MainActivity.isOrangeNumber()) {
            ((MainActivity)mContext).show241Setup();

        } else if (MainActivity.isOrangeNumber()) {

            mWaitingView.setVisibility(View.VISIBLE);

            ((MainActivity)mContext).displayNotification(mContext.getString(R.string.two4one_result_popup_241_incoming));
            new Thread(){
                public void run() {
                    ((MainActivity)mContext).get241Ticket(true);
                    hideWaitingView();
                }
            }.start();

        } else {

            // Shown before the thread starts, so it is visible for the whole request.
            mWaitingView.setVisibility(View.VISIBLE);

            ((MainActivity)mContext).displayNotification(mContext.getString(R.string.two4one_result_popup_241_incoming));
            new Thread(){
                public void run() {
                    // Only the two READY states send a request. For any other state no ticket call
                    // is made, but the waiting view is still hidden when the thread ends.
                    if(two4OneState == SavedData.TWO_FOR_ONE_READY_WITH_ORANGE_NUMBER) ((MainActivity)mContext).get241Ticket(true);
                    else if (two4OneState == SavedData.TWO_FOR_ONE_READY_WITH_BROADBAND) ((MainActivity)mContext).get241Ticket(false);
                    // Runs after the get241Ticket call returns. If that call throws, the thread
                    // ends before this line and the waiting view stays up.
                    hideWaitingView();
                }
            }.start();
        }
    }

    public void get241TicketWithOrangeNumber(final String text) {
        Debug.debugTrace(TAG, "get241TicketWithOrangeNumber");

        mWaitingView.setVisibility(View.VISIBLE);

        new Thread(){
            public void run() {
                ((MainActivity)mContext).get241TicketWithOrangeNumber(text);
                // Posted through mHandler, so hiding happens on the handler's thread rather than
                // the worker that just finished.
                hideWaitingView();
            }
        }.start();
    }

    public void hideWaitingView() {
        Debug.debugTrace(TAG, "hideWaitingView");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWaitingView.setVisibility(View.GONE);
            }
        });

    }

    public void showPincodeButton() {
        Debug.debugTrace(TAG, "showPincodeButton");
        // Changes the button directly instead of posting through mHandler as hidePincodeButton
        // does, so it must be called from the thread that owns the views.
        mBtnPincode.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call from worker threads, as hideWaitingView.
     */
    public void hidePincodeButton() {
        Debug.debugTrace(TAG, "hidePincodeButton");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBtnPincode.setVisibility(View.GONE);
            }
        });
    }

    //-----------------------------------------------------------
    // CLICK
    //-----------------------------------------------------------

    @Override
    public void onClick(View view) {
        Debug.debugTrace(TAG, "getTicket onClick(View view)");
        switch (view.getId()) {
            case R.id.two4one_btn_get:
                Debug.debugTrace(TAG, "getTicket");
                // Without a stored mobile number, no request is made; the user is prompted and
                // sent to settings instead.
                if(MainActivity.getMobileNumber() == null) {
                    ((MainActivity)mContext).showPopup(R.string.two4one_fill_mobile_number);
                    ((MainActivity)mContext).showSettings();
                } else {
                    getTicket();
                }
                break;

            case R.id.two4one_btn_pincode:
                Debug.debugTrace(TAG, "getTicket");
                ((MainActivity)mContext).showTextFieldPopup(this, R.string.two4one_pincode, MainActivity.getUsername(), false);
                break;

            case R.id.two4one_btn_terms:
                ((MainActivity)mContext).showTerms();
                break;

            case R.id.two4one_btn_find_out_more:
                ((MainActivity)mContext).showFindOutMore();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(CharSequence title, CharSequence text) {
        Debug.debugTrace(TAG, "onClick(CharSequence title, CharSequence text) ");
        // Ignores a popup result with a null title or text. It acts only when the title matches
        // the pincode string, so answers from other popups sharing this listener do nothing here.
        if(title != null && text != null) {
            if(title.equals(mContext.getString(R.string.two4one_pincode))) {
                get241TicketWithOrangeNumber(text.toString());
            }
        }
    }
}
