/*
 * Displays a list of Comment objects as rows that cannot be tapped. getView reuses each row's
 * holder and sets the comment text. It then builds a signature line from the author's name plus
 * whichever of age and location are present.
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
import uk.co.fenroren.wednesday.model.Comment;

public class FilmCommentsAdapter extends GenericAdapter {

    protected LayoutInflater   mInflater;
    protected List<Comment>    mList;
    protected int              mResId;
    /**
     * Set on each getView call to the comment being bound.
     */
    private   Comment          mCurrentComment;
    private   View             view;
    private static final String TAG = "FILM_COMMENTS_ADAPTER";

    static class FilmCommentViewHolder {
        TextView commentText;
        TextView commentSignature;
    }

    public FilmCommentsAdapter (Context aContext, List<Comment> aList, int aListItemview) {
        mInflater = LayoutInflater.from (aContext);
        mList     = aList;
        mResId    = aListItemview;
    }
    
    /**
     * No row is enabled, so rows cannot be clicked or selected.
     */
    public boolean isEnabled (int position) {
        return (false);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getCount () {
        int nCount = 0;
        if (mList != null) {
            nCount = mList.size ();
        }
        return nCount;
    }

    @Override
    public Comment getItem (int position) {
        return mList.get (position);
    }

    @Override
    public long getItemId (int pos) {
        return pos;
    }

    @Override
    public View getView (int pos, View aConvertView, ViewGroup parent) {
        FilmCommentViewHolder holder;

        // A new row gets its holder stored in the tag; a recycled row reads the holder back.
        if (aConvertView == null) {
            aConvertView = mInflater.inflate (mResId, null);            
            holder = new FilmCommentViewHolder ();
            
            holder.commentText      = (TextView)aConvertView.findViewById (R.id.film_comment_text);
            holder.commentSignature = (TextView)aConvertView.findViewById (R.id.film_comment_signature);
            aConvertView.setTag (holder);
        } else {
            holder = (FilmCommentViewHolder)aConvertView.getTag ();
        }

        mCurrentComment = getItem (pos);

        holder.commentText     .setTypeface (MainActivity.getOrangeFont (false));
        holder.commentSignature.setTypeface (MainActivity.getOrangeFont (false));

        holder.commentText.setText (mCurrentComment.getComment ());
        
        // Age appears only when above 0, and location only when non-empty, which gives four forms.
        // Name N, age 30 and location L give "- N, 30, L". Age 0 with L gives "- N, L". Age 30
        // with no location gives "- N, 30". Neither gives "- N".
        int age = mCurrentComment.getAge ();
        String location = mCurrentComment.getLocation ();
        if (location.length () > 0) {
            if (age > 0) {
                holder.commentSignature.setText ("- " + mCurrentComment.getName ()  + ", " + mCurrentComment.getAge () + ", " + mCurrentComment.getLocation ());
            } else {
                holder.commentSignature.setText ("- " + mCurrentComment.getName ()  + ", " + mCurrentComment.getLocation ());
            }
        }
        else {
            if (age > 0) {
                holder.commentSignature.setText ("- " + mCurrentComment.getName () + ", " + mCurrentComment.getAge ());
            } else {
                holder.commentSignature.setText ("- " + mCurrentComment.getName ());
            }
        }

        return aConvertView;
    }

}
