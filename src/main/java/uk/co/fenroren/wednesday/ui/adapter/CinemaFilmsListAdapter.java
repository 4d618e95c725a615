/*
 * Turns a list of Film objects into list rows and handles taps and selection changes on that list.
 * getView binds each film's title, certificate icon, running time, showtimes, thumbnail and
 * trailer marker to a recycled row through a view holder stored in the row's tag. The same
 * instance also serves as the list's item-click, item-selected and view-click listener. An item
 * click opens the film overview, a tap on the cover zone plays the trailer whose URL was stored in
 * that zone's tag, and selection moves the marquee effect onto the selected title. The Context
 * passed in must be a MainActivity, because the handlers cast it to one.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.data.DataManager;
import uk.co.fenroren.wednesday.model.Film;

public class CinemaFilmsListAdapter extends ArrayAdapter<Film> implements OnItemClickListener, OnClickListener, OnItemSelectedListener {

    private static final String TAG = "FILMS_LIST_ADAPTER";
    
    protected Context       mContext;
    protected LayoutInflater mInflater;
    protected List<Film>     mList;
    protected int            mnViewResId;
    protected DataManager    mDataManager;
    /**
     * Overwritten on every getView call, so it holds only the most recently bound film.
     */
    protected Film           mCurrentFilm;
    /**
     * The row whose title currently scrolls as a marquee, or null; onItemSelected and
     * onNothingSelected use it to set the previous row back to an end ellipsis.
     */
    private View             mCurrentSelectedView;
    
    /**
     * Caches a row's child views so that a recycled row skips the findViewById lookups.
     */
    static class FilmsViewHolder {
        RelativeLayout filmTrailerClickZone;        
        ImageView       filmImage;
        TextView        filmTitle;
        TextView        filmLength;
        TextView        filmShowtimes;
        ImageView       filmTrailerPlay;
    }
    
    public CinemaFilmsListAdapter (Context aContext, List<Film> aList, int aListItemview) {
        super (aContext, aListItemview, aList);
        mInflater            = LayoutInflater.from (aContext);
        mList                = aList;
        mnViewResId          = aListItemview;
        mDataManager         = DataManager.getInstance ();
        mContext             = aContext;
        mCurrentSelectedView = null;
    }


    /**
     * A null list gives zero rows instead of an exception.
     */
    @Override
    public int getCount () {
        int nCount = 0;
        if (mList != null) {
            nCount = mList.size ();
        }
        return nCount;
    }
    

    /**
     * The position doubles as the id, so ids do not stay with a film if the list changes.
     */
    @Override
    public long getItemId (int pos) {
        return pos;
    }


    @Override
    public View getView (int pos, View convertView, ViewGroup parent) {
        FilmsViewHolder   holder;
        
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // one in its tag from an earlier call.
        if (convertView == null) {
            convertView = mInflater.inflate (mnViewResId, null);
            holder = new FilmsViewHolder ();
            holder.filmTrailerClickZone = (RelativeLayout)convertView.findViewById (R.id.cfilm_cover);
            holder.filmImage      = (ImageView)convertView.findViewById (R.id.cfilm_image);
            holder.filmTitle      = (TextView) convertView.findViewById (R.id.cfilm_title);
            holder.filmShowtimes  = (TextView) convertView.findViewById (R.id.cfilm_show_times);
            holder.filmLength     = (TextView) convertView.findViewById (R.id.cfilm_length);
            holder.filmTrailerPlay = (ImageView)convertView.findViewById (R.id.cfilm_trailer_play_icon);
            convertView.setTag (holder);
        } else {
            holder = (FilmsViewHolder)convertView.getTag ();
        }

        mCurrentFilm = getItem (pos);

        // The tag is the trailer URL that onClick passes to showVideo. It is set even when null,
        // so a recycled row never keeps the previous film's URL.
        holder.filmTrailerClickZone.setTag (mCurrentFilm.getTrailer ()); // Set Trailer even if null
        holder.filmTrailerClickZone.setOnClickListener (this);

        // The same id goes into the tag and into setBitmapToImageView. The placeholder is shown
        // first so that a recycled row does not show the old film's picture while the new one
        // loads.
        holder.filmImage.setTag (mCurrentFilm.getEdiId ());
        holder.filmImage.setImageResource (R.drawable.film_missingimage);
        mDataManager.setBitmapToImageView (mCurrentFilm.getThumbSmall (), holder.filmImage, mCurrentFilm.getEdiId ());

        // Set certificate information and length
        holder.filmTitle.setTypeface       (MainActivity.getOrangeFont (true));
        holder.filmTitle.setText           (mCurrentFilm.getName ());
        // The certificate icon sits to the right of the title; the three zeros mean no drawable on
        // the other sides.
        holder.filmTitle.setCompoundDrawablesWithIntrinsicBounds (0, 0, mDataManager.getResIdForCertificate (mCurrentFilm.getCertificate ()), 0);
        holder.filmTitle.setCompoundDrawablePadding (3);

        holder.filmLength.setTypeface      (MainActivity.getOrangeFont (false));
        String length = mCurrentFilm.getRunningTime ();
        // An empty running time hides the view with GONE, so it takes no space in the row.
        if (length.length () > 0) {
            holder.filmLength.setText (mDataManager.getFormattedLength (length));
            holder.filmLength.setVisibility (View.VISIBLE);
        } else {
            holder.filmLength.setVisibility (View.GONE);
        }

        holder.filmShowtimes.setTypeface   (MainActivity.getOrangeFont (false));
        holder.filmShowtimes.setText       (mCurrentFilm.getShowtimes ());
        

        String trailerURL = mCurrentFilm.getTrailer ();
        
        if (trailerURL == null) {
            holder.filmTrailerPlay.setVisibility (View.GONE);
        }
        else {
            holder.filmTrailerPlay.setVisibility (View.VISIBLE);
        }
        return convertView;
    }


    public void onItemClick (AdapterView<?> av, View v, int position, long id) {
        Film film = getItem (position);
        if (film != null) {
            ((MainActivity)mContext).showFilmOverview (film.getTitleId ());
        }
    }

    
    public void onClick (View v) {
        // Only the cover zone is handled, because it is the only view that getView registers this
        // listener on.
        if (v.getId () == R.id.cfilm_cover) {
            ((MainActivity)mContext).showVideo ((String)v.getTag ());
        }
    }
    
    public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
        
        // Restore previously selected item
        if (mCurrentSelectedView != null) {    
            // Relies on every row coming from getView, which stores the holder in the row's tag.
            FilmsViewHolder holder = (FilmsViewHolder)mCurrentSelectedView.getTag ();  
            holder.filmTitle.setEllipsize (TruncateAt.END);
        }
        
        // Give focus to the new view
        if (view != null) {
            FilmsViewHolder holder = (FilmsViewHolder) view.getTag ();
            // MARQUEE scrolls the full title of the selected row. The previous row was set back to
            // END above, so only one title scrolls at a time.
            holder.filmTitle.setEllipsize (TruncateAt.MARQUEE);
        }
        mCurrentSelectedView = view;
    }


    /**
     * With nothing selected, the last scrolling title goes back to an end ellipsis and the tracked
     * view is cleared.
     */
    public void onNothingSelected(AdapterView<?> arg0) {
        if (mCurrentSelectedView != null) {
            FilmsViewHolder holder = (FilmsViewHolder)mCurrentSelectedView.getTag ();
            holder.filmTitle.setEllipsize (TruncateAt.END);
        }
        mCurrentSelectedView = null;
    }
    


}
