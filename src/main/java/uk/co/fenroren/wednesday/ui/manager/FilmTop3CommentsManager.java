/*
 * Fills a non-scrolling list with at most the first three comments of a film; askSetViewFilm and
 * setEmpty both post their work to the inherited handler, so the list is built or cleared only
 * when the posted runnable runs.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.model.Comment;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.FilmCommentsAdapter;
import uk.co.fenroren.wednesday.ui.component.NoScrollingListView;

public class FilmTop3CommentsManager extends GenericScreenManager {
	final private static String TAG = "FILM_TOP3_COMMENTS_MANAGER";

	// Page Children
	private NoScrollingListView mFilmCommentsView;
	
	private Film mFilm;
	private View mWaitingView;
	
	public FilmTop3CommentsManager(Context context, View view) {
		super(context);
		initView(view);
	}

	public void initView (View view) {
		mFilmCommentsView = (NoScrollingListView) view.findViewById(R.id.film_review_top3_comment_list);
	}
	
	public void askSetViewFilm(final Film film) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				setFilmView(film);
			}			

		});
	}

	private void setFilmView(Film film) {
		mFilm = film;
		
		List <Comment> comments = mFilm.getComments();
		List <Comment> top3Comments = new ArrayList<Comment>();

		top3Comments.clear();
		if (comments != null) {
			// Capped at three in list order: five comments show the first three, two show both,
			// null gives an empty list.
			int size = Math.min(comments.size(), 3);
			for (int i = 0; i < size; i++) {
				top3Comments.add(i, comments.get(i));
			}
		}

		// A new adapter replaces the previous film's list on each bind, even when empty.
		mFilmCommentsView.setAdapter(new FilmCommentsAdapter(mContext, top3Comments, R.layout.film_comments_list_row));
	}
	
	/**
	 * Posted like the bind, so a clear requested after askSetViewFilm runs after that bind.
	 */
	public void setEmpty() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mFilmCommentsView.clear();
			}			
		});
	}
}
