/*
 * Shows a list of Cinema objects as rows and opens a cinema's details when a row is tapped.
 * getView fills a recycled row through a view holder kept in its tag with the name and the
 * distance in miles. Depending on the flag given to the constructor, it then shows either the
 * cinema's showtimes or its address and postcode. The adapter is also the list's item-click
 * listener, and its Context must be a MainActivity because the click handler casts it.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.data.DataManager;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Cinema;

public class CinemasListAdapter extends GenericAdapter implements OnItemClickListener {

    private static final String TAG = "CINEMA_LIST_ADAPTER";
    
    private Context          mContext;
    protected LayoutInflater mInflater;
    protected List<Cinema>   mList;
    protected int            mnViewResId;
    private DataManager      mDataManager;
    private Cinema           mCurrentCinema;
    /**
     * Fixed in the constructor for every row: true shows showtimes and hides the address lines,
     * false does the reverse.
     */
    private boolean          mbMustShowShowtimes;
    

    static class CinemaViewHolder {
        LinearLayout actual;
        TextView     name;
        TextView     dist;
        TextView     address;
        TextView     postCode;
        TextView     showtimes;
        ImageView    arrow;
    }
    
    public CinemasListAdapter (Context aContext, List<Cinema> aList, int aListItemview, boolean aMustShowShowtimes) {
        mInflater           = LayoutInflater.from (aContext);
        mContext            = aContext;
        mList               = aList;
        mnViewResId         = aListItemview;
        mDataManager        = DataManager.getInstance ();
        mbMustShowShowtimes = aMustShowShowtimes;
    }

    /**
     * Returns zero when the list is null.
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
     * The position must lie between 0 and getCount() - 1.
     */
    @Override
    public Cinema getItem (int position) {
        return mList.get (position);
    }

    @Override
    public long getItemId (int pos) {
        return pos;
    }

    /**
     * Every row can be clicked and selected.
     */
    public boolean isEnabled (int position) {
        return (true);
    }

    @Override
    public View getView (int pos, View convertView, ViewGroup parent) {
        CinemaViewHolder holder;

        // A new row is inflated and its children looked up once; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate (mnViewResId, null);
            holder = new CinemaViewHolder ();

            holder.actual     = (LinearLayout) convertView.findViewById (R.id.cinema_row_actual);
            holder.name       = (TextView) convertView.findViewById     (R.id.cinema_name);
            holder.dist       = (TextView) convertView.findViewById     (R.id.cinema_distance);
            holder.address    = (TextView) convertView.findViewById     (R.id.cinema_address);
            holder.postCode   = (TextView) convertView.findViewById     (R.id.cinema_postcode);
            holder.showtimes  = (TextView) convertView.findViewById     (R.id.cinema_showtimes);
            holder.arrow      = (ImageView) convertView.findViewById    (R.id.cinema_arrow_right);
            
            convertView.setTag (holder);
        }
        else
        {
            holder = (CinemaViewHolder)convertView.getTag ();
        }

        mCurrentCinema = getItem (pos);

        holder.name.setTypeface (MainActivity.getOrangeFont (true));
        holder.name.setText (mCurrentCinema.getTitle ());

        holder.dist.setTypeface (MainActivity.getOrangeFont (true));
        double distanceToCinema = mCurrentCinema.getDistance ();
        // A distance of exactly 0 leaves the text blank.
        if (distanceToCinema != 0) {
            // Keeps one digit after the decimal point by cutting the string, not by rounding. For
            // example, 2.768 becomes "2.768", the dot is at index 1, and substring(0, 3) gives
            // "2.7", which is shown followed by the miles string.
            String strDist = String.valueOf (distanceToCinema);
            int dotIndex = strDist.indexOf (".");
            strDist = strDist.substring (0, dotIndex+2);
            holder.dist.setText (strDist + " " + mContext.getString (R.string.cinema_miles));
        } else {
            holder.dist.setText ("");
        }
        
        // Both branches set every visibility, so a recycled row never keeps the layout of the
        // other mode.
        if (mbMustShowShowtimes) {
            holder.address.setTypeface (MainActivity.getOrangeFont (false));
            holder.address.setVisibility (View.GONE);
            holder.postCode.setTypeface (MainActivity.getOrangeFont (false));
            holder.postCode.setVisibility (View.GONE);
            holder.showtimes.setTypeface (MainActivity.getOrangeFont (false));
            holder.showtimes.setVisibility (View.VISIBLE);
            holder.showtimes.setText (mCurrentCinema.getShowtimes ());
        } else {
            holder.address.setTypeface (MainActivity.getOrangeFont (false));
            holder.address.setVisibility (View.VISIBLE);
            holder.address.setText (mDataManager.buildAddress (mCurrentCinema, true));
            holder.postCode.setTypeface (MainActivity.getOrangeFont (false));
            holder.postCode.setVisibility (View.VISIBLE);
            holder.postCode.setText (mCurrentCinema.getPostCode ());
            holder.showtimes.setTypeface (MainActivity.getOrangeFont (false));
            holder.showtimes.setVisibility (View.GONE);
        }

        return convertView;
    }

    /**
     * Passes the tapped cinema's venue id and distance to MainActivity.showCinemaDetails, with
     * false as the third argument.
     */
    public void onItemClick (AdapterView<?> av, View v, int pos, long id) {
        Cinema cinema = getItem (pos);
        Debug.debugTemporary (TAG, "cinema.getVenueId() = " + cinema.getVenueId());
        if (cinema != null) {
            ((MainActivity)mContext).showCinemaDetails (cinema.getVenueId (), cinema.getDistance (), false);
        }
    }
}
