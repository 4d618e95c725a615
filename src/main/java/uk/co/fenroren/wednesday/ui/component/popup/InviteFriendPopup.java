/*
 * A popup with three buttons for inviting a friend. One opens a share chooser with an email-type
 * message built from the stored subject and text. One starts the contact picker through the
 * hosting activity for a result, and one just closes the popup. After the switch, the optional
 * listener from setOnClickListener is also called with the clicked view. The subject and text come
 * from the constructor and can be replaced with setEmailInfos before a click.
 */
package uk.co.fenroren.wednesday.ui.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Contacts;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;

public class InviteFriendPopup extends Dialog{
	private RelativeLayout mLayout;
	private TextView mTextView;
	private Button mButton1, mButton2, mButton3;
	private LinearLayout mButtonLayout;
	private View.OnClickListener mClick;
	private Context mContext;
	private String msEmailSubject, msEmailText;

	public static final int FRIEND_BUTTON1_ID = R.id.popup_friend_button_1,
			FRIEND_BUTTON2_ID = R.id.popup_friend_button_2,
			FRIEND_BUTTON3_ID = R.id.popup_friend_button_3;


	public InviteFriendPopup(Context context, String asEmailSubject, String asEmailText){
		super(context, R.style.Popup);
		// loadViews does not use mContext, so it may run first; mContext and the email strings are
		// read only at click time.
		loadViews();
		mContext = context;
		msEmailSubject = asEmailSubject;
		msEmailText = asEmailText;
	}

	private void loadViews(){
		this.setContentView(R.layout.popup_invite_friend);
		this.mLayout = (RelativeLayout)getWindow().findViewById(R.id.popup_friend);
		this.mButtonLayout = (LinearLayout)this.findViewById(R.id.popup_friend_button_layout);

		this.mButton1 = (Button)this.mLayout.findViewById(R.id.popup_friend_button_1);
		this.mButton1.setTypeface(MainActivity.getOrangeFont(false));
		this.mButton1.setOnClickListener(this.mGlobal);

		this.mButton2 = (Button)this.mLayout.findViewById(R.id.popup_friend_button_2);
		this.mButton2.setTypeface(MainActivity.getOrangeFont(false));
		this.mButton2.setOnClickListener(this.mGlobal);

		this.mButton3 = (Button)this.mLayout.findViewById(R.id.popup_friend_button_3);
		this.mButton3.setTypeface(MainActivity.getOrangeFont(false));
		this.mButton3.setOnClickListener(this.mGlobal);
	}

	public void setEmailInfos(String asSubject, String asText)
	{
		// The new values are read on the next share click, so they can be changed while the popup
		// is showing.
		msEmailSubject = asSubject;
		msEmailText = asText;
	}
	
	private View.OnClickListener mGlobal = new View.OnClickListener(){
		public void onClick(View view) {
			Intent intent;
			switch(view.getId()){

			case FRIEND_BUTTON2_ID:
				intent = new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
				((MainActivity)mContext).startActivityForResult(intent, MainActivity.RESULT_ID);
				dismiss();
				break;

			case FRIEND_BUTTON3_ID:

				dismiss();
				break;
			case FRIEND_BUTTON1_ID:
				Intent sendIntent = new Intent(Intent.ACTION_SEND);  

				sendIntent.putExtra(Intent.EXTRA_SUBJECT, msEmailSubject);  
				sendIntent.putExtra(Intent.EXTRA_TEXT, msEmailText);  

				// The message/rfc822 MIME type limits the chooser to apps that handle email
				// messages.
				sendIntent.setType("message/rfc822");  
				// createChooser makes the user pick an app every time, under the title "Invite a
				// friend".
				mContext.startActivity(Intent.createChooser(sendIntent, "Invite a friend"));  
				dismiss();
				break;
			}
			// This runs after dismiss and after any intent has started, for every clicked id,
			// including ids the switch does not match.
			if(mClick != null)
				mClick.onClick(view);
		}
	};

	public void setGlobalOnClickListener(View.OnClickListener listener){
		this.mGlobal = listener;
	}

	public void setOnClickListener(View.OnClickListener listener){
		this.mClick = listener;
	}

}
