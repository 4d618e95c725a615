/*
 * Feeds a list of image references, one string per row, to a list of film pictures. getView puts a
 * placeholder in each recycled row's ImageView, tags the view with the row position and asks
 * DataManager to load the image for that string into it. Rows are disabled.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import java.util.List;

import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.data.DataManager;
import uk.co.fenroren.wednesday.model.BaseFilm;

public class FilmImageAdapter extends GenericAdapter implements OnItemClickListener {

    private static final String TAG = "FILMS_LIST_AZ_ADAPTER";
    
    protected LayoutInflater mInflater;
    /**
     * Each string is passed unchanged to DataManager.setBitmapToImageView.
     */
    protected List<String>   mList;
    protected int            mnViewResId;
    protected DataManager    mDataManager;
    private BaseFilm         mCurrentFilm;
    
    static class FilmImageViewHolder {
        ImageView img;
    }
    
    public FilmImageAdapter (Context aContext, List<String> aList, int aListItemview) {
        mInflater    = LayoutInflater.from (aContext);
        mList        = aList;
        mnViewResId  = aListItemview;
        mDataManager = DataManager.getInstance ();
    }

    @Override
    public int getCount () {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size (); 
    }

    @Override
    public String getItem (int position) {
        return mList.get (position);
    }
    
    @Override
    public long getItemId (int pos) {
        return pos;
    }
    
    /**
     * Returns false for every position, so no row responds to taps or selection.
     */
    @Override
    public boolean isEnabled (int position) {
        return (false);
    }

    @Override
    public View getView (int pos, View convertView, ViewGroup parent) {
        FilmImageViewHolder holder;
        
        if (convertView == null) {
            convertView = mInflater.inflate (mnViewResId, null);            
            holder = new FilmImageViewHolder ();
        
            holder.img = (ImageView)convertView.findViewById (R.id.film_image);
            convertView.setTag (holder);
        } else {
            holder = (FilmImageViewHolder)convertView.getTag ();
        }

        
        // The position goes into both the tag and setBitmapToImageView, and the placeholder is set
        // first. As a result, a recycled view shows no stale picture and its tag names the row it
        // now shows.
        holder.img.setTag (pos); // Used for matching image
        holder.img.setImageResource (R.drawable.film_missingimage);
        mDataManager.setBitmapToImageView (mList.get (pos), holder.img, pos);
        return convertView;
    }
    
    public void onItemClick (AdapterView<?> av, View v, int position, long id) {
    }
    
    
}
