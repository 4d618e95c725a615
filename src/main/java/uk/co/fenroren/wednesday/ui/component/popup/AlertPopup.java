/*
 * A popup with an optional title, an optional description and up to two buttons, all taken from
 * one inflated layout and set in the app's font. It cannot be dismissed with the back key. Callers
 * fill it through the setTitle, setDescription and addButton overloads. Each overload makes its
 * own view visible, so parts that are never set keep the visibility the layout gives them. One
 * shared click listener matches the two button ids to the listeners stored by addButton1 and
 * addButton2, runs the matching one if present, and then dismisses.
 */
package uk.co.fenroren.wednesday.ui.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;

public class AlertPopup extends Dialog{
	private RelativeLayout mLayout;
	private TextView mTitle, mDescription;
	private Button mButton1, mButton2;
	private LinearLayout mButtonLayout;
	private View.OnClickListener mClick1, mClick2;
	
	/**
	 * These are the layout's own button ids, so mGlobal can compare view.getId() against them.
	 */
	public static final int BUTTON1_ID = R.id.popup_button_1,
							BUTTON2_ID = R.id.popup_button_2;
	
	
	public AlertPopup(Context context){
		super(context, R.style.Popup);
		// loadViews must run in the constructor, because every setter below uses the view fields
		// it fills.
		loadViews();
		// Back-key cancelling is turned off, so closing the popup is left to the buttons.
		this.setCancelable(false);
	}
	
	private void loadViews(){
		this.setContentView(R.layout.popup_alert);
		this.mLayout = (RelativeLayout)getWindow().findViewById(R.id.popup_alert);
		this.mButtonLayout = (LinearLayout)this.findViewById(R.id.popup_alert_button_layout);

		this.mTitle = (TextView)this.mLayout.findViewById(R.id.popup_title);
		this.mTitle.setTypeface(MainActivity.getOrangeFont(true));
		this.mDescription = (TextView)this.mLayout.findViewById(R.id.popup_description);
		this.mDescription.setTypeface(MainActivity.getOrangeFont(false));

		this.mButton1 = (Button)this.mLayout.findViewById(R.id.popup_button_1);
		this.mButton1.setTypeface(MainActivity.getOrangeFont(false));
		this.mButton2 = (Button)this.mLayout.findViewById(R.id.popup_button_2);
		this.mButton2.setTypeface(MainActivity.getOrangeFont(false));

		// Field initialisers run before the constructor body, so mGlobal is already set when
		// loadViews is called from the constructor.
		this.mButton1.setOnClickListener(this.mGlobal);
		this.mButton2.setOnClickListener(this.mGlobal);
	}
	
	private View.OnClickListener mGlobal = new View.OnClickListener(){
		public void onClick(View view) {
			// The caller's listener runs before dismiss; a click with any other id does nothing.
			switch(view.getId()){
				case BUTTON1_ID:
					if(mClick1 != null)
						mClick1.onClick(view);
					dismiss();
					break;
				case BUTTON2_ID:
					if(mClick2 != null)
						mClick2.onClick(view);
					dismiss();
					break;
			}
		}
	};
	
	public void setGlobalOnClickListener(View.OnClickListener  listener){
		this.mGlobal = listener;
	}
	
	public void setTitle(String title){
		// The title is made visible each time, so a title hidden by the layout appears once it is
		// set.
		this.mTitle.setVisibility(View.VISIBLE);
		this.mTitle.setText(title);
	}
	
	@Override
	public void setTitle(CharSequence title){
		this.mTitle.setVisibility(View.VISIBLE);
		this.mTitle.setText(title);
	}
	
	@Override
	public void setTitle(int id){
		// Here the id is a string resource id, which setText resolves.
		this.mTitle.setVisibility(View.VISIBLE);
		this.mTitle.setText(id);
	}
	
	public void setDescription(String description){
		this.mDescription.setVisibility(View.VISIBLE);
		this.mDescription.setText(description);
	}
	
	public void setDescription(CharSequence description){
		this.mDescription.setVisibility(View.VISIBLE);
		this.mDescription.setText(description);
	}
	
	public void setDescription(int id){
		this.mDescription.setVisibility(View.VISIBLE);
		this.mDescription.setText(id);
	}
	
	/**
	 * The button row container is made visible too, because a visible button inside a hidden
	 * container would still not show.
	 */
	public void addButton1(String text, View.OnClickListener listener){
		this.mButtonLayout.setVisibility(View.VISIBLE);
		this.mButton1.setVisibility(View.VISIBLE);
		this.mButton1.setText(text);
		// This replaces any earlier listener; passing null means a click only dismisses.
		this.mClick1 = listener;	
	}
	
	public void addButton1(CharSequence text, View.OnClickListener listener){
		this.mButtonLayout.setVisibility(View.VISIBLE);
		this.mButton1.setVisibility(View.VISIBLE);
		this.mButton1.setText(text);
		this.mClick1 = listener;	
	}
	
	public void addButton1(int id, View.OnClickListener listener){
		this.mButtonLayout.setVisibility(View.VISIBLE);
		this.mButton1.setVisibility(View.VISIBLE);
		this.mButton1.setText(id);
		this.mClick1 = listener;	
	}
	
	/**
	 * Works the same way as addButton1, but for the second button and mClick2.
	 */
	public void addButton2(String text, View.OnClickListener listener){
		this.mButtonLayout.setVisibility(View.VISIBLE);
		this.mButton2.setVisibility(View.VISIBLE);
		this.mButton2.setText(text);
		this.mClick2 = listener;
	}
	
	public void addButton2(CharSequence text, View.OnClickListener listener){
		this.mButtonLayout.setVisibility(View.VISIBLE);
		this.mButton2.setVisibility(View.VISIBLE);
		this.mButton2.setText(text);
		this.mClick2 = listener;
	}
	
	public void addButton2(int id, View.OnClickListener listener){
		this.mButtonLayout.setVisibility(View.VISIBLE);
		this.mButton2.setVisibility(View.VISIBLE);
		this.mButton2.setText(id);
		this.mClick2 = listener;
	}
}
