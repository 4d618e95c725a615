/*
 * A popup that asks the user for text, showing a title, an edit field and OK and Cancel buttons;
 * the back key cannot dismiss it. The constructor chooses a numeric or a plain layout and then
 * binds the views. OK passes the title and the field's current content to the PopupListener and
 * closes the popup; Cancel only closes it. setEditText fills the field in advance and selects all
 * of it, so typing replaces it.
 */
package uk.co.fenroren.wednesday.ui.component.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;

public class TextFieldPopup extends Dialog{
	private RelativeLayout mLayout;
	private TextView mTitle;
	private EditText mEditText;
	private Button mBtnOk, mBtnCancel;
	private LinearLayout mButtonLayout;
	private boolean mbIsNumeric = false;
	private PopupListener mTextFieldPopupListener;
	
	public static final int BUTTON1_ID = R.id.popup_textfield_button_ok,
							BUTTON2_ID = R.id.popup_textfield_button_cancel;
	
	
	public TextFieldPopup(Context context, PopupListener listener, boolean abIsNumeric){
		super(context, R.style.Popup);
		this.mTextFieldPopupListener = listener;
		// This must be set before loadViews, which reads it to choose the layout; otherwise the
		// default false would always pick the plain layout.
		this.mbIsNumeric = abIsNumeric;
		loadViews();
		this.setCancelable(false);
	}
	
	private void loadViews(){
		if(mbIsNumeric)
			this.setContentView(R.layout.popup_textfield_numeric);
		else
			this.setContentView(R.layout.popup_textfield);
		// Both layouts must contain the same view ids, because the lookups below are shared by
		// both.
		this.mLayout = (RelativeLayout)getWindow().findViewById(R.id.popup_textfield);
		
		this.mTitle = (TextView)this.mLayout.findViewById(R.id.popup_textfield_title);
		this.mTitle.setTypeface(MainActivity.getOrangeFont(true));
		
		this.mEditText = (EditText)this.mLayout.findViewById(R.id.popup_textfield_textfield);
		this.mEditText.setTypeface(MainActivity.getOrangeFont(false));

		this.mBtnOk = (Button)this.mLayout.findViewById(R.id.popup_textfield_button_ok);
		this.mBtnOk.setTypeface(MainActivity.getOrangeFont(false));
		this.mBtnOk.setOnClickListener(this.mGlobal);
		
		this.mBtnCancel = (Button)this.mLayout.findViewById(R.id.popup_textfield_button_cancel);
		this.mBtnCancel.setTypeface(MainActivity.getOrangeFont(false));
		this.mBtnCancel.setOnClickListener(this.mGlobal);
	}
	
	private View.OnClickListener mGlobal = new View.OnClickListener(){
		public void onClick(View view) {
			switch(view.getId()){
				case BUTTON1_ID:
					if(mTextFieldPopupListener != null)
						mTextFieldPopupListener.onClick(mTitle.getText(), mEditText.getText());
					dismiss();
					break;
				case BUTTON2_ID:
					dismiss();
					break;
			}
		}
	};
	
	public void setGlobalOnClickListener(View.OnClickListener  listener){
		this.mGlobal = listener;
	}
	
	public void setPopupListener(PopupListener listener){
		this.mTextFieldPopupListener = listener;
	}
	
	public void setTitle(String title){
		this.mTitle.setText(title);
	}
	
	@Override
	public void setTitle(CharSequence title){
		this.mTitle.setText(title);
	}
	
	@Override
	public void setTitle(int id){
		this.mTitle.setText(id);
	}
	
	public void setEditText(String editText)
	{
		// A null value leaves the field as it is.
		if(editText != null)
		{
			this.mEditText.setText(editText);
			// Selecting from 0 to the length selects the whole pre-filled text; for example, "42"
			// selects 0 to 2.
			this.mEditText.setSelection(0, editText.length());
		}
	}
}
