/*
 * A popup with a title and three rating buttons that cannot be dismissed with the back key. Every
 * button goes through the same steps: call the optional listener from setOnClickListener with the
 * clicked view, show a short confirmation toast near the top of the screen, then dismiss. Callers
 * therefore tell the choice apart by comparing the view id with the three RATE_BUTTON constants.
 * The toast is built once in the constructor and reused for each click.
 */
package uk.co.fenroren.wednesday.ui.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;

public class RatePopup extends Dialog{
	private RelativeLayout mLayout;
	private TextView mTextView;
	private Button mButton1, mButton2, mButton3;
	private LinearLayout mButtonLayout;
	private View.OnClickListener mClick;
	private Toast mToast;

	public static final int RATE_BUTTON1_ID = R.id.popup_rate_button_1,
			RATE_BUTTON2_ID = R.id.popup_rate_button_2,
			RATE_BUTTON3_ID = R.id.popup_rate_button_3;


	public RatePopup(Context context){
		super(context, R.style.Popup);
		loadViews();
		mToast = Toast.makeText(context, R.string.film_text_rate_text_done, Toast.LENGTH_SHORT);
		// TOP gravity with a y offset of 180 pixels places the toast that far below the top edge.
		mToast.setGravity(Gravity.TOP, 0, 180);
		// Back-key cancelling is turned off, so only the three buttons close the popup.
		this.setCancelable(false);
	}

	private void loadViews(){
		this.setContentView(R.layout.popup_rate);
		this.mLayout = (RelativeLayout)getWindow().findViewById(R.id.popup_rate);
		this.mButtonLayout = (LinearLayout)this.findViewById(R.id.popup_rate_button_layout);

		this.mTextView = (TextView)this.mLayout.findViewById(R.id.popup_rate_title);
		this.mTextView.setTypeface(MainActivity.getOrangeFont(false));

		this.mButton1 = (Button)this.mLayout.findViewById(R.id.popup_rate_button_1);
		this.mButton1.setTypeface(MainActivity.getOrangeFont(false));
		this.mButton1.setOnClickListener(this.mGlobal);

		this.mButton2 = (Button)this.mLayout.findViewById(R.id.popup_rate_button_2);
		this.mButton2.setTypeface(MainActivity.getOrangeFont(false));
		this.mButton2.setOnClickListener(this.mGlobal);

		this.mButton3 = (Button)this.mLayout.findViewById(R.id.popup_rate_button_3);
		this.mButton3.setTypeface(MainActivity.getOrangeFont(false));
		this.mButton3.setOnClickListener(this.mGlobal);
	}

	private View.OnClickListener mGlobal = new View.OnClickListener(){
		public void onClick(View view) {
			switch(view.getId()){
			// The three cases do the same work; the id matters only to mClick, which receives the
			// view.
			case RATE_BUTTON1_ID:
				if(mClick != null)
					mClick.onClick(view);
				mToast.show();
				dismiss();
				break;
			case RATE_BUTTON2_ID:
				if(mClick != null)
					mClick.onClick(view);
				mToast.show();
				dismiss();
				break;
			case RATE_BUTTON3_ID:
				if(mClick != null)
					mClick.onClick(view);
				mToast.show();
				dismiss();
				break;
			}
		}
	};

	public void setGlobalOnClickListener(View.OnClickListener  listener){
		this.mGlobal = listener;
	}

	public void setOnClickListener(View.OnClickListener listener){
		this.mClick = listener;
	}

}
