/*
 * A dimmed, full-width dialog anchored to the bottom of the screen that shows four menu buttons.
 * Each button click closes the menu and is then passed on to the owning activity's onClick. The
 * menu key, or any touch that reaches the dialog itself, also closes it.
 */
package uk.co.fenroren.wednesday.ui.component;

import android.app.Dialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;

public class MyMenu extends Dialog implements View.OnClickListener{
	private MainActivity mMainActivity;

	public MyMenu(MainActivity mainActivity, boolean albTablet) {
		super(mainActivity, R.style.Menu);
		mMainActivity = mainActivity;
		View view = null;

		if(albTablet)
			view = View.inflate(mMainActivity, R.layout.menu_view, null);
		else
			view = View.inflate(mMainActivity, R.layout.menu_view, null);
		
		this.setContentView(view);
		// The window is tuned after setContentView: placed at the bottom, slightly translucent,
		// stretched to full width, with the activity behind it dimmed.
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.getWindow().getAttributes().alpha = 0.96f;
		this.getWindow().getAttributes().width = WindowManager.LayoutParams.FILL_PARENT;
		this.getWindow().getAttributes().flags = this.getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		this.setCancelable(true);

		((Button) findViewById(R.id.menu_settings)).setOnClickListener(this);
		((Button) findViewById(R.id.menu_feedback)).setOnClickListener(this);
		((Button) findViewById(R.id.menu_orange)).setOnClickListener(this);
		((Button) findViewById(R.id.menu_search)).setOnClickListener(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Pressing the menu key while the menu is open closes it and consumes the key, so the same
		// key both opens and closes it.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			this.dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This only receives touches that no child view handled, such as touches on empty areas, so
	 * these close the menu.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		this.dismiss();
		return super.onTouchEvent(event);
	}

	public void onClick(View view) {
		// The menu closes before the click is passed on, so the activity's handler runs with the
		// menu already going away.
		this.dismiss();
		mMainActivity.onClick(view);
	}
}
