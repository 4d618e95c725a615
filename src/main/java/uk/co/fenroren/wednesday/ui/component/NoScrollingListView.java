/*
 * Shows adapter rows as fixed child views of a centred LinearLayout, without recycling or
 * scrolling, so every row exists at once. setAdapter builds the rows. It shows an indeterminate
 * spinner instead when there is no adapter or the adapter has zero rows, and clear empties
 * everything. Row touches and D-pad centre presses become calls to the item click listener. The
 * click passes the row's view id, which setAdapter sets from the adapter's item id.
 */
package uk.co.fenroren.wednesday.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import uk.co.fenroren.wednesday.R;

public class NoScrollingListView extends LinearLayout implements View.OnTouchListener, View.OnKeyListener{
	private static final String TAG = "NO_SCROLLING_LIST_VIEW";
	/**
	 * Holds the built rows so that touch handling can reset the pressed state on all of them.
	 */
	private ArrayList<View> mtViews;
	private BaseAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private float mTouchEventY;
	private ProgressBar mEmptyView;
	/**
	 * Set on ACTION_DOWN; cleared by a drag or after ACTION_UP, so a click fires only for a press
	 * without a drag.
	 */
	private boolean mbClickActionWillOccur;
	LayoutParams params;


	public NoScrollingListView(Context  context){
		super(context);
		mEmptyView = new ProgressBar(context);
		mEmptyView.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_bar));
		this.setGravity(Gravity. CENTER);
		params = new LayoutParams(LayoutParams. WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public NoScrollingListView(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
		mEmptyView = new ProgressBar(context);
		mEmptyView.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_bar));
		this.setGravity(Gravity. CENTER);
		params = new LayoutParams(LayoutParams. WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public void clear(){
		mEmptyView.setVisibility(View.GONE);
		removeAllViews();
		if(mtViews != null)
			mtViews.clear();
		mAdapter = null;
	}

	public void setAdapter(BaseAdapter baseAdapter){
		this.removeAllViews();
		// clear() hid the spinner
		mEmptyView.setVisibility(View.VISIBLE);
		
		if(baseAdapter != null){
				
			mtViews = new ArrayList<View>();
			mAdapter = baseAdapter;

			final int lCount = mAdapter.getCount();
			for (int i = 0; i < lCount; i++) {
				// getView is given no convertView and no parent, so the adapter must build each
				// row fresh.
				final View lView = mAdapter.getView(i, null, null);
				// The item id, cast to int, becomes the view id; onTouch and onKey read it back as
				// the row's id.
				lView.setId((int)mAdapter.getItemId(i));
				lView.setFocusable(mAdapter.isEnabled(i));
				lView.setOnTouchListener(this);
				lView.setOnKeyListener(this);
				mtViews.add(lView);
				this.addView(lView);
			}
			// An adapter with zero rows shows the spinner, the same as a null adapter.
			if(lCount ==0){
				this.addView(mEmptyView,params);
			}
		}
		else{
			this.addView(mEmptyView,params);

		}
	}

	public boolean onTouch(View v, MotionEvent event) {

		final int lId = v.getId();
		// The view id is passed to isEnabled as a position; mAdapter is set for as long as rows
		// built by setAdapter are attached.
		if(!mAdapter.isEnabled(lId)){
			return false;
		}


		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The raw Y value is recorded so that ACTION_MOVE can measure how far the finger has
			// moved from the down point.
			mTouchEventY = event.getRawY();
			v.setPressed(true);
			mbClickActionWillOccur =true;
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (View view : mtViews)
				view.setPressed(false);
			if(mbClickActionWillOccur && mOnItemClickListener != null){
				// The parent is passed as null, the view id as the position, and 0 as the id; for
				// example, a row with item id 3 reports position 3.
				mOnItemClickListener.onItemClick(null, v, lId, 0);
			}
			mbClickActionWillOccur = false;
			return true;
		} 

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag of more than 10 pixels cancels the pending click
			if(Math.abs(mTouchEventY - event.getRawY()) > 10){
				// For example, a down at rawY 200 and a move to 212 gives a distance of 12, which
				// is more than 10, so the later ACTION_UP makes no call.
				v.setPressed(false);
				mbClickActionWillOccur = false;
			}
			return true;
		} 


		// Any other action, such as ACTION_CANCEL, clears the pressed state on every row and is
		// left unhandled.
		for (View view : mtViews) {
			view.setPressed(false);
		}

		return false;


	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}



	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean rc = false;
		// Only the key-up of the centre key fires, so one press gives one click; other keys return
		// false and get default handling.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
			int lId = v.getId();
			if(mOnItemClickListener != null)
				mOnItemClickListener.onItemClick(null, v, lId, 0);
			rc = true;
			
		}

		return rc;
	}
}
