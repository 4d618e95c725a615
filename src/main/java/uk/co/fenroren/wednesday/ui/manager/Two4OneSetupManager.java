/*
 * Runs the 2-for-1 setup screen, which offers four buttons. The first, third and fourth each show
 * the waiting view, make one MainActivity call on a new thread and hide the view again through
 * mHandler. The second switches the screen into a notice mode: it hides all four buttons and three
 * of the texts and replaces the fourth text with the notice string. manageBackButton and
 * hideNotice leave that mode. mBtn1's visibility serves as the only record of whether the notice
 * is showing.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;

public class Two4OneSetupManager extends GenericScreenManager implements View.OnClickListener {

    private static final String TAG = "TWO4ONE_SETUP_MANAGER";

    private View mMainView;
    private View mWaitingView;

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private TextView mText4;

    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;
    private Button mBtn4;

    public Two4OneSetupManager(Context context, View rootView) {
        super(context);
        initView(rootView);
    }

    //-----------------------------------------------------------
    // INIT VIEW
    //-----------------------------------------------------------

    private void initView(View rootView) {

        mMainView = rootView.findViewById(R.id.two4one_setup_screen);
        mWaitingView = rootView.findViewById(R.id.two4one_setup_wait);
        // Hidden until one of the three service calls starts.
        mWaitingView.setVisibility(View.GONE);

        mText1 = (TextView)rootView.findViewById(R.id.two4one_setup_text_1);
        mText1.setTypeface(MainActivity.getOrangeFont(false));

        mText2 = (TextView)rootView.findViewById(R.id.two4one_setup_title_1);
        mText2.setTypeface(MainActivity.getOrangeFont(true));

        mText3 = (TextView)rootView.findViewById(R.id.two4one_setup_title_2);
        mText3.setTypeface(MainActivity.getOrangeFont(true));

        mText4 = (TextView)rootView.findViewById(R.id.two4one_setup_text_2);
        mText4.setTypeface(MainActivity.getOrangeFont(false));

        mBtn1 = (Button)rootView.findViewById(R.id.two4one_setup_btn_1);
        mBtn1.setTypeface(MainActivity.getOrangeFont(false));
        mBtn1.setOnClickListener(this);

        mBtn2 = (Button)rootView.findViewById(R.id.two4one_setup_btn_2);
        mBtn2.setTypeface(MainActivity.getOrangeFont(false));
        mBtn2.setOnClickListener(this);

        mBtn3 = (Button)rootView.findViewById(R.id.two4one_setup_btn_3);
        mBtn3.setTypeface(MainActivity.getOrangeFont(false));
        mBtn3.setOnClickListener(this);

        mBtn4 = (Button)rootView.findViewById(R.id.two4one_setup_btn_4);
        mBtn4.setTypeface(MainActivity.getOrangeFont(false));
        mBtn4.setOnClickListener(this);
    }

    //-----------------------------------------------------------
    // SERVICE CALL
    //-----------------------------------------------------------

    public void requestAuth() {
        Debug.debugTrace(TAG, "requestAuth");
        mWaitingView.setVisibility(View.VISIBLE);
        new Thread(){
            public void run() {
                ((MainActivity)mContext).requestAuth();
                // Runs once requestAuth returns, on the worker thread; hideWaitingView posts the
                // actual change through mHandler.
                hideWaitingView();
            }
        }.start();
    }

    public void get241TicketWithBroadband() {
        Debug.debugTrace(TAG, "get241TicketWithBroadband");
        mWaitingView.setVisibility(View.VISIBLE);
        new Thread(){
            public void run() {
                ((MainActivity)mContext).get241TicketWithBroadband();
                hideWaitingView();
            }
        }.start();
    }

    public void get241TicketWithBbuser() {
        Debug.debugTrace(TAG, "get241TicketWithBbuser");
        mWaitingView.setVisibility(View.VISIBLE);
        new Thread(){
            public void run() {
                ((MainActivity)mContext).get241TicketWithBbuser();
                hideWaitingView();
            }
        }.start();
    }

    public void hideWaitingView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWaitingView.setVisibility(View.GONE);
            }
        });

    }

    private void showNotice() {
        Debug.debugTrace(TAG, "showNotice");
        // Hiding mBtn1 also marks notice mode for manageBackButton, so its visibility must change
        // together with the notice text.
        mBtn1.setVisibility(View.GONE);
        mBtn2.setVisibility(View.GONE);
        mBtn3.setVisibility(View.GONE);
        mBtn4.setVisibility(View.GONE);

        mText1.setVisibility(View.GONE);
        mText2.setVisibility(View.GONE);
        mText3.setVisibility(View.GONE);

        mText4.setText(R.string.two4one_setup_notice);
    }

    public void hideNotice() {
        Debug.debugTrace(TAG, "hideNotice");
        mBtn1.setVisibility(View.VISIBLE);
        mBtn2.setVisibility(View.VISIBLE);
        mBtn3.setVisibility(View.VISIBLE);
        mBtn4.setVisibility(View.VISIBLE);

        mText1.setVisibility(View.VISIBLE);
        mText2.setVisibility(View.VISIBLE);
        mText3.setVisibility(View.VISIBLE);

        // Puts back the original text that showNotice replaced with the notice string.
        mText4.setText(R.string.two4one_setup_text_2);
    }

    public boolean manageBackButton() {
        Debug.debugTrace(TAG, "manageBackButton");

        // A GONE first button means the notice is showing. In that case the notice is undone and
        // false is returned; otherwise nothing changes and the method returns true.
        if (mBtn1.getVisibility() == View.GONE) {
            hideNotice();
            return false;

        }
        return true;
    }

    //-----------------------------------------------------------
    // CLICK
    //-----------------------------------------------------------

    @Override
    public void onClick(View view) {
        // Button 2 is the only one that starts no thread; it just switches the screen to notice
        // mode.
        switch (view.getId()) {

            case R.id.two4one_setup_btn_1:
                requestAuth();
                break;

            case R.id.two4one_setup_btn_2:
                showNotice();
                break;

            case R.id.two4one_setup_btn_3:
                get241TicketWithBroadband();
                break;

            case R.id.two4one_setup_btn_4:
                get241TicketWithBbuser();
                break;

            default:
                break;
        }
    }

}
