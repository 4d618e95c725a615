/*
 * Shows a non-cancellable dialog where the user picks one of four trailer quality levels and then
 * confirms or cancels. Building the views ticks the radio matching
 * MainActivity.getTrailerQuality(). Every radio and button click goes through the single mGlobal
 * listener, which keeps only the clicked radio checked. On OK it saves the checked level through
 * MainActivity.saveTrailerQuality, notifies the PopupListener and dismisses; Cancel dismisses
 * without saving.
 */
package uk.co.fenroren.wednesday.ui.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.utils.SavedData;

public class TrailerQualityPopup extends Dialog {

	/**
	 * Ids of the OK and Cancel buttons, used as case labels in mGlobal's switch.
	 */
	public final static int BUTTON1_ID = R.id.popup_trailer_quality_button_ok;
	public final static int BUTTON2_ID = R.id.popup_trailer_quality_button_cancel;

	private RelativeLayout mLayout;
	private TextView mTitle;
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;
	private RadioButton mRadioBtnLow;
	private RadioButton mRadioBtnMedium;
	private RadioButton mRadioBtnHigh;
	private RadioButton mRadioBtnAuto;
	private Button mBtnOk;
	private Button mBtnCancel;
	
	/**
	 * Notified only after OK has saved a level; it may be null, in which case OK just saves and
	 * dismisses.
	 */
	private PopupListener mPopupListener;

	public TrailerQualityPopup(Context context, PopupListener popupListener) {
		super(context, R.style.Popup);
		mPopupListener = popupListener;

		loadViews();
		// With setCancelable(false) the back key does not close the dialog, so it can only be left
		// through OK or Cancel.
		setCancelable(false);
	}

	private void loadViews(){
		// The layout has to be set before the findViewById lookups below, because they search this
		// inflated content.
		setContentView(R.layout.popup_trailer_quality);

		mLayout = (RelativeLayout)getWindow().findViewById(R.id.popup_trailer_quality);

		mTitle = (TextView)mLayout.findViewById(R.id.popup_trailer_quality_title);
		mTitle.setTypeface(MainActivity.getOrangeFont(true));
		mTextView1 = (TextView)mLayout.findViewById(R.id.popup_trailer_quality_text_1);
		mTextView1.setTypeface(MainActivity.getOrangeFont(false));
		mTextView2 = (TextView)mLayout.findViewById(R.id.popup_trailer_quality_text_2);
		mTextView2.setTypeface(MainActivity.getOrangeFont(false));
		mTextView3 = (TextView)mLayout.findViewById(R.id.popup_trailer_quality_text_3);
		mTextView3.setTypeface(MainActivity.getOrangeFont(false));
		mTextView4 = (TextView)mLayout.findViewById(R.id.popup_trailer_quality_text_4);
		mTextView4.setTypeface(MainActivity.getOrangeFont(false));
		
		mRadioBtnLow = (RadioButton)mLayout.findViewById(R.id.popup_trailer_quality_btn_low);
		// mGlobal can be passed here even though it is declared lower down: field initialisers run
		// before the constructor body calls loadViews.
		mRadioBtnLow.setChecked(false);
		mRadioBtnLow.setOnClickListener(mGlobal);
		
		mRadioBtnMedium = (RadioButton)mLayout.findViewById(R.id.popup_trailer_quality_btn_medium);
		mRadioBtnMedium.setChecked(false);
		mRadioBtnMedium.setOnClickListener(mGlobal);
		
		mRadioBtnHigh = (RadioButton)mLayout.findViewById(R.id.popup_trailer_quality_btn_high);
		mRadioBtnHigh.setChecked(false);
		mRadioBtnHigh.setOnClickListener(mGlobal);
		
		mRadioBtnAuto = (RadioButton)mLayout.findViewById(R.id.popup_trailer_quality_btn_auto);
		mRadioBtnAuto.setChecked(false);
		mRadioBtnAuto.setOnClickListener(mGlobal);
		
		// If the saved value matches none of the four cases, default leaves every radio unchecked;
		// OK would then save nothing but still notify and dismiss.
		switch (MainActivity.getTrailerQuality()) {
			case SavedData.QUALITY_LOW:
				mRadioBtnLow.setChecked(true);
				break;
			case SavedData.QUALITY_MEDIUM:
				mRadioBtnMedium.setChecked(true);
				break;
			case SavedData.QUALITY_HIGH:
				mRadioBtnHigh.setChecked(true);
				break;
			case SavedData.QUALITY_AUTO:
				mRadioBtnAuto.setChecked(true);
				break;
			default:
				break;
		}

		mBtnOk = (Button)mLayout.findViewById(R.id.popup_trailer_quality_button_ok);
		mBtnOk.setOnClickListener(mGlobal);
		mBtnCancel = (Button)mLayout.findViewById(R.id.popup_trailer_quality_button_cancel);
		mBtnCancel.setOnClickListener(mGlobal);
	}

	public void setGlobalOnClickListener(View.OnClickListener listener) {
		mGlobal = listener;
	}

	/**
	 * Each radio case sets all four states itself, so clicking one leaves only that one checked.
	 */
	private View.OnClickListener mGlobal = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.popup_trailer_quality_btn_low:	
					mRadioBtnLow.setChecked(true);
					mRadioBtnMedium.setChecked(false);
					mRadioBtnHigh.setChecked(false);
					mRadioBtnAuto.setChecked(false);
					break;
					
				case R.id.popup_trailer_quality_btn_medium:	
					mRadioBtnLow.setChecked(false);
					mRadioBtnMedium.setChecked(true);
					mRadioBtnHigh.setChecked(false);
					mRadioBtnAuto.setChecked(false);
					break;
					
				case R.id.popup_trailer_quality_btn_high:	
					mRadioBtnLow.setChecked(false);
					mRadioBtnMedium.setChecked(false);
					mRadioBtnHigh.setChecked(true);
					mRadioBtnAuto.setChecked(false);
					break;
					
				case R.id.popup_trailer_quality_btn_auto:	
					mRadioBtnLow.setChecked(false);
					mRadioBtnMedium.setChecked(false);
					mRadioBtnHigh.setChecked(false);
					mRadioBtnAuto.setChecked(true);
					break;
					
				case BUTTON1_ID:
					// The radios are tested in the order low, medium, high, auto, and the first
					// checked one is saved; if none is checked, no level is written.
					if (mRadioBtnLow.isChecked()) 
						MainActivity.saveTrailerQuality(SavedData.QUALITY_LOW);
					else if (mRadioBtnMedium.isChecked())
						MainActivity.saveTrailerQuality(SavedData.QUALITY_MEDIUM);
					else if (mRadioBtnHigh.isChecked())
						MainActivity.saveTrailerQuality(SavedData.QUALITY_HIGH);
					else if (mRadioBtnAuto.isChecked())
						MainActivity.saveTrailerQuality(SavedData.QUALITY_AUTO);
						
					// Both arguments are null, so the listener gets no result; the chosen level
					// has already been saved through MainActivity.
					if (mPopupListener != null) 
						mPopupListener.onClick(null,null);
					
					dismiss();
					break;

				case BUTTON2_ID:
					dismiss();
					break;
			}
		}
	};
}
