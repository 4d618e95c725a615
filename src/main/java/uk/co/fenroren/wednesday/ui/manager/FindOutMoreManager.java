/*
 * Fills the find-out-more screen with fixed text: a title, an intro paragraph, an FAQ heading and
 * seven question and answer pairs. Each view is looked up by id in the given layout and set from a
 * string resource. The title, FAQ heading and questions use getOrangeFont(true), while the intro
 * and answers use getOrangeFont(false). All the work happens once in the constructor, and nothing
 * changes afterwards.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;

/**
 * Holds no state beyond the bound views; the fields are kept after setup but not read again in
 * this class.
 */
public class FindOutMoreManager extends GenericScreenManager {
	private TextView mTitle;
	private TextView mText;
	
	private TextView mFAQ;
	
	private TextView mQuestion1;
	private TextView mAnswer1;

	private TextView mQuestion2;
	private TextView mAnswer2;

	private TextView mQuestion3;
	private TextView mAnswer3;

	private TextView mQuestion4;
	private TextView mAnswer4;
	
	private TextView mQuestion5;
	private TextView mAnswer5;
	
	private TextView mQuestion6;
	private TextView mAnswer6;
	
	private TextView mQuestion7;
	private TextView mAnswer7;

	/**
	 * The given view must contain every id that initView looks up, or findViewById returns null
	 * and the next setTypeface call throws.
	 */
	public FindOutMoreManager(Context p_context, View p_view) {
		super(p_context);
		
		initView(p_view);
	}
	
	/**
	 * Applies the same lookup, font and text steps to all seventeen views, always setting the
	 * typeface before the text.
	 */
	private void initView(View p_view) {
		mTitle	= (TextView) p_view.findViewById(R.id.find_out_more_title);
		mTitle.setTypeface(MainActivity.getOrangeFont(true));
		mTitle.setText(R.string.two4one_find_out_more_title);
		
		mText  = (TextView) p_view.findViewById(R.id.find_out_more_text);
		mText.setTypeface(MainActivity.getOrangeFont(false));
		mText.setText(R.string.two4one_find_out_more_text);
		
		// The FAQ heading sits between the intro and the numbered pairs and uses the same font
		// variant as the title.
		mFAQ  = (TextView) p_view.findViewById(R.id.find_out_more_faq);
		mFAQ.setTypeface(MainActivity.getOrangeFont(true));
		mFAQ.setText(R.string.two4one_find_out_more_faq);
		
		// Questions share the true font variant with the title and FAQ heading, and answers share
		// the false one with the intro.
		mQuestion1  = (TextView) p_view.findViewById(R.id.find_out_more_question_1);
		mQuestion1.setTypeface(MainActivity.getOrangeFont(true));
		mQuestion1.setText(R.string.two4one_find_out_more_question1);
		
		mAnswer1  = (TextView) p_view.findViewById(R.id.find_out_more_answer_1);
		mAnswer1.setTypeface(MainActivity.getOrangeFont(false));
		mAnswer1.setText(R.string.two4one_find_out_more_answer1);
		
		mQuestion2  = (TextView) p_view.findViewById(R.id.find_out_more_question_2);
		mQuestion2.setTypeface(MainActivity.getOrangeFont(true));
		mQuestion2.setText(R.string.two4one_find_out_more_question2);
		
		mAnswer2  = (TextView) p_view.findViewById(R.id.find_out_more_answer_2);
		mAnswer2.setTypeface(MainActivity.getOrangeFont(false));
		mAnswer2.setText(R.string.two4one_find_out_more_answer2);
		
		mQuestion3  = (TextView) p_view.findViewById(R.id.find_out_more_question_3);
		mQuestion3.setTypeface(MainActivity.getOrangeFont(true));
		mQuestion3.setText(R.string.two4one_find_out_more_question3);
		
		mAnswer3  = (TextView) p_view.findViewById(R.id.find_out_more_answer_3);
		mAnswer3.setTypeface(MainActivity.getOrangeFont(false));
		mAnswer3.setText(R.string.two4one_find_out_more_answer3);
		
		mQuestion4  = (TextView) p_view.findViewById(R.id.find_out_more_question_4);
		mQuestion4.setTypeface(MainActivity.getOrangeFont(true));
		mQuestion4.setText(R.string.two4one_find_out_more_question4);
		
		mAnswer4  = (TextView) p_view.findViewById(R.id.find_out_more_answer_4);
		mAnswer4.setTypeface(MainActivity.getOrangeFont(false));
		mAnswer4.setText(R.string.two4one_find_out_more_answer4);
		
		mQuestion5  = (TextView) p_view.findViewById(R.id.find_out_more_question_5);
		mQuestion5.setTypeface(MainActivity.getOrangeFont(true));
		mQuestion5.setText(R.string.two4one_find_out_more_question5);
		
		mAnswer5  = (TextView) p_view.findViewById(R.id.find_out_more_answer_5);
		mAnswer5.setTypeface(MainActivity.getOrangeFont(false));
		mAnswer5.setText(R.string.two4one_find_out_more_answer5);
		
		mQuestion6  = (TextView) p_view.findViewById(R.id.find_out_more_question_6);
		mQuestion6.setTypeface(MainActivity.getOrangeFont(true));
		mQuestion6.setText(R.string.two4one_find_out_more_question6);
		
		mAnswer6  = (TextView) p_view.findViewById(R.id.find_out_more_answer_6);
		mAnswer6.setTypeface(MainActivity.getOrangeFont(false));
		mAnswer6.setText(R.string.two4one_find_out_more_answer6);
		
		mQuestion7  = (TextView) p_view.findViewById(R.id.find_out_more_question_7);
		mQuestion7.setTypeface(MainActivity.getOrangeFont(true));
		mQuestion7.setText(R.string.two4one_find_out_more_question7);
		
		// The seventh pair is the last. Another pair would need its own field, layout ids and
		// string resources in this same pattern.
		mAnswer7  = (TextView) p_view.findViewById(R.id.find_out_more_answer_7);
		mAnswer7.setTypeface(MainActivity.getOrangeFont(false));
		mAnswer7.setText(R.string.two4one_find_out_more_answer7);
	}
}
