/*
 * Shows a film's comments in a list, with a waiting view shown in its place from construction.
 * askSetViewFilm posts the update through mHandler instead of running it in the caller's thread,
 * and setFilmView then sets a new adapter built from the film's comments. Setting the adapter does
 * not change visibility, so hideWaitingView must be called separately for the list to appear.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.model.Comment;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.FilmCommentsAdapter;

public class FilmCommentsManager extends GenericScreenManager {
	
    private static final String TAG = "FILM_COMMENTS_MANAGER";

    private Film mFilm;
	private ListView mFilmCommentsView;
	private View mWaitingView;
	
	public FilmCommentsManager(Context context, View view) {
		super(context);
		initView(view);
	}

	public void initView(View view) {
		mFilmCommentsView = (ListView)view.findViewById(R.id.film_comments_list);
		mWaitingView = view.findViewById(R.id.film_comment_empty);
		showWaitingView();
		
	}
	public void hideWaitingView() {
		mFilmCommentsView.setVisibility(View.VISIBLE);
		mWaitingView.setVisibility(View.GONE);
	}

	public void showWaitingView() {
		mFilmCommentsView.setVisibility(View.GONE);
		mWaitingView.setVisibility(View.VISIBLE);
	}

	public void askSetViewFilm(final Film film) {
		mHandler.post(new Runnable() {
			public void run() {
				setFilmView(film);
			}
		});
	}

	private void setFilmView(Film film) {
		mFilm = film;
		List<Comment> comments = mFilm.getComments();
		
		// A fresh adapter is set on each call, replacing the previous film's comments.
		mFilmCommentsView.setAdapter(new FilmCommentsAdapter(mContext, comments, R.layout.film_comments_list_row));
	}
}
