/*
 * Shows a list of Review objects as read-only rows, each with the review's name as a title and its
 * text below. getView recycles rows through a view holder kept in the row's tag and applies the
 * app's font, using the true variant for the title.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.model.Review;

public class FilmReviewsAdapter extends GenericAdapter {

    protected LayoutInflater mInflater;
    protected List<Review>   mList;
    protected int            mnViewResId;
    private Review           mCurrentReview;
    private static final String TAG = "FILM_REVIEW_ADAPTER";

    static class FilmReviewViewHolder {
        TextView reviewTitle;
        TextView reviewText;
    }

    public FilmReviewsAdapter (Context aContext, List<Review> aList, int aListItemview) {
        mInflater   = LayoutInflater.from (aContext);
        mList       = aList;
        mnViewResId = aListItemview;
    }
    
    /**
     * Rows are disabled, so taps and selection have no effect.
     */
    public boolean isEnabled (int position) {
        return (false);
    }

    /**
     * The list must not be null here, because size() is called on it directly.
     */
    @Override
    public int getCount () {
        return mList.size ();
    }

    @Override
    public Review getItem (int position) {
        return mList.get (position);
    }

    @Override
    public long getItemId (int pos) {
        return pos;
    }

    @Override
    public View getView (int pos, View aConvertView, ViewGroup parent) {
        FilmReviewViewHolder holder;

        // Only a new row is inflated and given a holder; a recycled row reuses the holder from its
        // tag.
        if (aConvertView == null) {
            aConvertView = mInflater.inflate (mnViewResId, null);            
            holder = new FilmReviewViewHolder ();
            
            holder.reviewTitle = (TextView)aConvertView.findViewById (R.id.film_review_title);
            holder.reviewText  = (TextView)aConvertView.findViewById (R.id.film_review_text);
            aConvertView.setTag (holder);
        } else {
            holder = (FilmReviewViewHolder)aConvertView.getTag ();
        }

        // Stored in a field and replaced on each call, so it holds only the last bound review.
        mCurrentReview = getItem (pos);

        holder.reviewTitle.setTypeface (MainActivity.getOrangeFont (true));
        holder.reviewTitle.setText (mCurrentReview.getName ());

        holder.reviewText.setTypeface (MainActivity.getOrangeFont (false));
        holder.reviewText.setText (mCurrentReview.getText ());

        return aConvertView;
    }

}
