/*
 * Fills a plain text screen with the terms title and body strings. The title gets the
 * getOrangeFont(true) typeface and the body gets the false variant; nothing changes after
 * construction.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;

public class TermsManager extends GenericScreenManager {

    private TextView mTitle;
    private TextView mText;

    public TermsManager(Context context, View rootView) {
        super(context);
        initView(rootView);
    }

    //-----------------------------------------------------------
    // INIT VIEW
    //-----------------------------------------------------------

    private void initView(View rootView) {
        mTitle = (TextView)rootView.findViewById(R.id.text_reader_title);
        mTitle.setTypeface(MainActivity.getOrangeFont(true));
        mTitle.setText(R.string.two4one_terms_title);

        mText = (TextView)rootView.findViewById(R.id.text_reader_text);
        mText.setTypeface(MainActivity.getOrangeFont(false));
        mText.setText(R.string.two4one_terms_text);
    }

}
