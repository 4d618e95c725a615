/*
 * Shows the 2-for-1 result screen: a heading that names the next Wednesday and the ticket code
 * supplied through set241Code. The date string is worked out once, at construction, by
 * getNextWednesday. The heading and the invite-a-friend message both reuse it, so neither changes
 * if the screen outlives that day. The invite button takes its email subject from the data
 * manager's settings when they exist, or falls back to a fixed subject, and opens MainActivity's
 * friend popup.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Settings;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;

public class Two4OneResultManager extends GenericScreenManager implements View.OnClickListener {

    private static final String TAG = "TWO4ONE_RESULT_MANAGER";

    private TextView mText;
    private TextView mCode;
    private Button mBtnInviteFriend;

    private String mNextWednesday;

    public Two4OneResultManager(Context context, View rootView) {
        super(context);
        initView(rootView);
    }

    private void initView(View rootView) {
        mText = (TextView)rootView.findViewById(R.id.two4one_result_text_1);
        mText.setTypeface(MainActivity.getOrangeFont(true));

        mNextWednesday = getNextWednesday();
        // The heading becomes the resource string, a space, the date and " is", for example
        // "<text> 10th June is".
        mText.setText(mContext.getString(R.string.two4one_result_text_1) + " " + mNextWednesday + " is");

        mCode = (TextView)rootView.findViewById(R.id.two4one_result_text_2);
        mCode.setTypeface(MainActivity.getOrangeFont(false));

        mBtnInviteFriend = (Button)rootView.findViewById(R.id.two4one_result_invite_friend);
        mBtnInviteFriend.setTypeface(MainActivity.getOrangeFont(false));
        mBtnInviteFriend.setOnClickListener(this);
    }

    //-----------------------------------------------------------
    // TOOLS
    //-----------------------------------------------------------

    public static String getNextWednesday (){

        GregorianCalendar date = new GregorianCalendar();

        // Advances by at least one day before testing, so on a Wednesday the result is the
        // following week's. Wednesday the 3rd gives the 10th; Monday the 8th gives the 10th.
        do{
            // move to next day
            date.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (date.get(Calendar.DAY_OF_WEEK)
                != Calendar.WEDNESDAY);

        StringBuilder builder = new StringBuilder();

        // print day of month
        int day = date.get(Calendar.DAY_OF_MONTH);
        builder.append(day);

        // print suffix for day of month
        if(day >= 11 && day <= 13){
            builder.append("th ");
        }
        else if((day % 10)==1){
            builder.append("st ");
        }
        else if((day % 10)==2){
            builder.append("nd ");
        }
        else if((day % 10)==3){
            builder.append("rd ");
        }
        else{
            builder.append("th ");
        }

        // print month
        int month = date.get(Calendar.MONTH);

        // Month names are written out in English here rather than taken from resources or the
        // locale. A month outside these cases appends nothing.
        switch (month){
            case Calendar.JANUARY:
                builder.append("January");
                break;
            case Calendar.FEBRUARY:
                builder.append("February");
                break;
            case Calendar.MARCH:
                builder.append("March");
                break;
            case Calendar.APRIL:
                builder.append("April");
                break;
            case Calendar.MAY:
                builder.append("May");
                break;
            case Calendar.JUNE:
                builder.append("June");
                break;
            case Calendar.JULY:
                builder.append("July");
                break;
            case Calendar.AUGUST:
                builder.append("August");
                break;
            case Calendar.SEPTEMBER:
                builder.append("September");
                break;
            case Calendar.OCTOBER:
                builder.append("October");
                break;
            case Calendar.NOVEMBER:
                builder.append("November");
                break;
            case Calendar.DECEMBER:
                builder.append("December");
                break;
            default:
                break;
        }

        return builder.toString();
    }

    public void set241Code (String code) {
        Debug.debugTrace(TAG, "set241Code : " + code);
        // Sets the text directly, so callers must be on the thread that owns the views.
        mCode.setText(code);
    }

    //-----------------------------------------------------------
    // CLICK
    //-----------------------------------------------------------

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.two4one_result_invite_friend:
                Settings settings = mDataManager.getSettings();
                String subject = "Orange Wednesdays invite.";
                // The fixed subject is used only when getSettings returns null. Otherwise the
                // subject comes from getDefaultEmailFriend on a second getSettings call.
                if(settings != null) subject = mDataManager.getSettings().getDefaultEmailFriend();
                ((MainActivity)mContext).showFriendPopup(subject, "Would you like to share my Orange Wednesdays 2 for 1 cinema ticket on Wednesday " + mNextWednesday);
                break;

            default:
                break;
        }
    }

}
