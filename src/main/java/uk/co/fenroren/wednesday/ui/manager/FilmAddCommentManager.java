/*
 * Runs a comment form for a film. Pressing Enter on name, age and location moves the focus along
 * to the comment field. The send button reads the fields and requires a name and a comment; it
 * then asks MainActivity to go back, posts through HttpService, clears the form and shows a custom
 * toast. The toast's view is built once in initView and reused for every successful send.
 * setFilmView must run before sending, otherwise mFilmId stays 0.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.com.HttpService;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;

public class FilmAddCommentManager extends GenericScreenManager implements View.OnClickListener, View.OnKeyListener {
	
	private Film mFilm;
	private int mFilmId;
	private String mName = null;
	/**
	 * Holds 0 when the age field is blank or not a number.
	 */
	private int mAge;
	private String mCommentText = null;
	private String mLocation;
	
	private LayoutInflater inflater;
	private View mToastLayout;
	private TextView mToastTextView;
	private Toast mToastOK;
	private String mToastText;
	/**
	 * Hides the inherited mContext. This class reads only this field, which is set in the
	 * constructor.
	 */
	private Context mContext;
	private ImageView mToastImage;
	private View mFormView;
	private TextView mCommentTextText;
	private EditText mCommentTextEdit;
	private TextView mNameText;
	private EditText mNameEdit;
	private TextView mAgeText;
	private EditText mAgeEdit;
	private TextView mLocationText;
	private EditText mLocationEdit;
	private Button mButtonSend;
	
	
	
	
	/**
	 * mToastOK and mToastText must be set before initView, because initView configures that toast
	 * and writes that text into its view.
	 */
	public FilmAddCommentManager(Context context, View view) {
		super(context);
    	inflater =LayoutInflater.from(context);
    	mToastOK = new Toast(context);
    	mContext = context;
    	mToastText = context.getResources().getString(R.string.toast_ok_message);
		initView(view);
		
	}

	public void initView(View view) {
		
		mCommentTextText =(TextView) view.findViewById(R.id.text_comment_text);
		mCommentTextText.setTypeface(MainActivity.getOrangeFont(false));
		mCommentTextEdit =(EditText) view.findViewById(R.id.edit_comment_text);
		mCommentTextEdit.setTypeface(MainActivity.getOrangeFont(false));
		mCommentTextEdit.setText("");
		
		mNameText =(TextView) view.findViewById(R.id.text_name);
		mNameText.setTypeface(MainActivity.getOrangeFont(false));
		mNameEdit =(EditText) view.findViewById(R.id.edit_name);
		mNameEdit.setOnKeyListener(this);
		mNameEdit.setTypeface(MainActivity.getOrangeFont(false));
		mNameEdit.setText("");
		
		mAgeText =(TextView) view.findViewById(R.id.text_age);
		mAgeText.setTypeface(MainActivity.getOrangeFont(false));
		mAgeEdit =(EditText) view.findViewById(R.id.edit_age);
		mAgeEdit.setOnKeyListener(this);
		mAgeEdit.setTypeface(MainActivity.getOrangeFont(false));
		mAgeEdit.setText("");
		
		mLocationText =(TextView) view.findViewById(R.id.text_location);
		mLocationText.setTypeface(MainActivity.getOrangeFont(false));
		mLocationEdit =(EditText) view.findViewById(R.id.edit_location);
		mLocationEdit.setOnKeyListener(this);
		mLocationEdit.setTypeface(MainActivity.getOrangeFont(false));
		mLocationEdit.setText("");
		
		mButtonSend = (Button) view.findViewById(R.id.film_btn_send);
		mButtonSend.setTypeface(MainActivity.getOrangeFont(false));
		mButtonSend.setClickable(true);
		mButtonSend.setOnClickListener(this);
		
    	// The layout is inflated once and set as the toast's view, so the same Toast object is
    	// shown after every successful send.
    	mToastLayout = inflater.inflate(R.layout.film_add_comment_ok_toast, (ViewGroup)view.findViewById(R.id.add_comment_ok_toast));
    	mToastImage = (ImageView)mToastLayout.findViewById(R.id.add_comment_toast_image);
    	mToastImage.setImageResource(R.drawable.menu_feedback);
    	mToastTextView = (TextView)mToastLayout.findViewById(R.id.add_comment_toast_text);
    	mToastTextView.setTypeface(MainActivity.getOrangeFont(false));
    	mToastTextView.setText(mToastText);
    	mToastTextView.setTextSize(15);
    	mToastOK.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    	mToastOK.setDuration(Toast.LENGTH_LONG);
    	mToastOK.  setView(mToastLayout);
		
	}

	/**
	 * Example: age "25" gives 25, while "" or "abc" throws and gives 0. The other fields are kept
	 * as typed and not trimmed, so a name of spaces passes the empty check in onClick.
	 */
	public void retrieveText(){
		mName = mNameEdit.getText().toString();
		mCommentText = mCommentTextEdit.getText().toString();
		mLocation = mLocationEdit.getText().toString();
		try{
			mAge = Integer.parseInt(mAgeEdit.getText().toString());
		}catch(Exception e){
			mAge = 0;
		}
	}
	
	/**
	 * film must be non-null, because getEdiId is called on it at once.
	 */
	public void setFilmView(Film film) {
		mFilm = film;
		mFilmId = mFilm.getEdiId();
	}
	
	@Override
	public void onClick(View v) {
		retrieveText();
		// Name and comment are required; age and location may be empty.
		if(mName.equals("")||mCommentText.equals("")){ 
			Toast.makeText(mContext, "Please complete the information.", Toast.LENGTH_SHORT).show();
		}else try {
			((MainActivity)mContext).onKeyDown(KeyEvent.KEYCODE_BACK, null);
			// This class sets the listener only on the send button, so its clicks always pass this
			// check.
			if (v.getId() == R.id.film_btn_send) {
				retrieveText();
				HttpService.postComments(mFilmId, mName, mLocation, mAge, mCommentText);

				Debug.debugTemporary("POSTCOMMENT", "postComments(" + mFilmId + ", " + mName + ", " + mLocation + ", " + mAge + ", " + mCommentText + ")");
				
				// The fields are cleared only after postComments returns without throwing.
				mCommentTextEdit.setText("");
				mNameEdit.setText("");
				mAgeEdit.setText("");
				mLocationEdit.setText("");
				mToastOK.show();
			}
		} 
		catch (Exception e){
			Debug.debugTemporary("POSTCOMMENT","FAILURE when postComments(" + mFilmId + ", " + mName + ", " + mLocation + ", " + mAge + ", " + mCommentText + ")");
			// The form keeps the text, to be sent again
			Toast.makeText(mContext, "Your comment could not be sent. Please try again.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER)&& (event.getAction() == KeyEvent.ACTION_UP) ) {
			Debug.debugTemporary("OIH","onKey");
			
			switch (v.getId()){
			case R.id.edit_name : 
				Debug.debugTemporary("OIH","onKey");
				mAgeEdit.requestFocus(); 
				return true;
			case R.id.edit_age : 
				mLocationEdit.requestFocus(); 
				return true;
			case R.id.edit_location : 
				mCommentTextEdit.requestFocus(); 
				return true;
			default:
				return false;
			}
			
		}
		return false;
	}
}
