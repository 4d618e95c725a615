/*
 * Base for screen managers: it builds shared UI resources once per instance and offers helpers
 * that subclasses call to style buttons and change view visibility. The constructor loads four
 * slide animations and the colour list for button text, and subclasses read the animation fields
 * directly. setButtonPressed and setButtonDefault keep a button's tag in step with its look, so
 * later code can ask a button which state it is in. setVisibility passes the change through a
 * Handler rather than touching the view at once.
 */
package uk.co.fenroren.wednesday.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.data.DataManager;

public abstract class GenericScreenManager {

    protected Context            mContext                  = null;
    /**
     * Created during field initialisation with no Looper argument, so it posts to the looper of
     * the thread that constructs the manager, and that thread must have one.
     */
    protected Handler            mHandler                  = new Handler ();
    protected DataManager        mDataManager              = DataManager.getInstance ();
    protected Animation          mPushLeftInAnimation      = null;
    protected Animation          mPushLeftOutAnimation     = null;
    protected Animation          mPushRightInAnimation     = null;
    protected Animation          mPushRightOutAnimation    = null;
    private   ColorStateList     mColorStateList           = null;

    public GenericScreenManager(Context aContext) {
        mContext               = aContext;
        mPushLeftInAnimation   = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
        mPushLeftOutAnimation  = AnimationUtils.loadAnimation(mContext, R.anim.push_left_out);
        mPushRightInAnimation  = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
        mPushRightOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_out);
        mColorStateList        = null;
        
        // A failure here is printed and swallowed, which leaves mColorStateList null; the
        // animations above are already loaded by then.
        try {
            Resources res = mContext.getResources ();
            XmlResourceParser xpp = res.getXml (R.color.text_button);
            mColorStateList = ColorStateList.createFromXml (res, xpp);
            xpp.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void setButtonPressed (Button aButton) {
        aButton.setTag (false);                                    // It's pressed!
        aButton.setBackgroundResource (R.drawable.button_background_pressed);
        aButton.setTextColor (0xFFFFFFFF);                         // White
    }
    

    protected void setButtonDefault (Button aButton) {
        aButton.setTag (true);                                     // It's NOT pressed
        aButton.setBackgroundResource (R.drawable.button_background);
    	// Uses the colour list loaded in the constructor rather than a fixed colour, so the text
    	// colour can follow the button's state.
    	aButton.setTextColor (mColorStateList);
    }


    /**
     * The change runs later, when the handler's thread processes the posted Runnable, so the view
     * is not yet updated when this method returns; the parameters are final because the anonymous
     * Runnable captures them.
     */
    protected void setVisibility (final View view, final int visibility) {
        mHandler.post (new Runnable() {
            public void run() {
                view.setVisibility (visibility);
            }
        });
    }


}
