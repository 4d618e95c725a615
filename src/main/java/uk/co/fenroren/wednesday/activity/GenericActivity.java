package uk.co.fenroren.wednesday.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import uk.co.fenroren.wednesday.R;

/**
 * Base activity: holds the screen change animations and inflates the screens kept in ViewStubs.
 */
public class GenericActivity extends Activity {
    protected Animation pushLeftInAnimation;
    protected Animation pushLeftOutAnimation;
    protected Animation pushRightInAnimation;
    protected Animation pushRightOutAnimation;

    /**
     * The four animations are loaded here, so they stay null until a subclass has called
     * super.onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pushLeftInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        pushLeftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        pushRightInAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        pushRightOutAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
    }

    /**
     * Returns the view with that id, inflating the ViewStub named stubName the first time.
     */
    public View findView(int id, String stubName) {
        View view = findViewById(id);
        if (view == null) {
            // The stub is looked up by name at run time. Once inflated it leaves the hierarchy, so
            // later calls find the view by id and skip this branch.
            ViewStub stub = (ViewStub) findViewById(getResources().getIdentifier(stubName, "id", getPackageName()));
            view = stub.inflate();
        }
        return view;
    }
}
