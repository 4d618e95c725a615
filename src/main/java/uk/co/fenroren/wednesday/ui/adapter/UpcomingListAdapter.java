/*
 * Shows upcoming films as list rows inflated from a layout resource the caller supplies, and keeps
 * the same list both in the ArrayAdapter superclass and in its own field. getView binds each row
 * through a view holder kept in the row's tag. onItemClick opens the details screen with the whole
 * list and the tapped index, and onClick plays the trailer URL stored on the tapped cover. Both
 * handlers cast the context to MainActivity.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.data.DataManager;
import uk.co.fenroren.wednesday.model.UpcomingFilm;

/**
 * List Adapter layer
 */
public class UpcomingListAdapter extends ArrayAdapter<UpcomingFilm> implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "FILMS_LIST_ADAPTER";

	protected LayoutInflater mInflater;
	protected List<UpcomingFilm> mList;
	/**
	 * The row layout must contain the upcoming_* ids and film_trailer_play_icon looked up in
	 * getView.
	 */
	protected int mnViewResId;
	private UpcomingFilm mCurrentFilm;
	private DataManager mDataManager;
	protected Context mContext;

	/**
	 * Construct the adapter
	 * 
	 * @param aContext
	 *            Application context
	 * @param aList
	 *            List of upcoming films to view
	 * @param aViewResId
	 *            Layout resource of a row
	 */
	public UpcomingListAdapter(Context aContext, List<UpcomingFilm> aList,
			int aViewResId) {
		super(aContext, aViewResId, aList);
		mInflater = LayoutInflater.from(aContext);
		mList = aList;
		mnViewResId = aViewResId;
		mDataManager = DataManager.getInstance();
		mContext = aContext;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		int nCount = 0;
		if (mList != null) {
			nCount = mList.size();
		}
		return nCount;
	}

	@Override
	public long getItemId(final int position) {
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		FilmsViewHolder holder = null;
		// Any non-null convertView is reused and its tag is cast to FilmsViewHolder, so only rows
		// inflated by this adapter may come back here.
		if (view == null) {
			view = mInflater.inflate(mnViewResId, null);

			holder = new FilmsViewHolder();

			holder.filmTrailerClickZone =  (RelativeLayout) view.findViewById(R.id.upcoming_cover);
			holder.filmImage = ((ImageView) view.findViewById(R.id.upcoming_image));
			holder.filmTitle = ((TextView) view.findViewById(R.id.upcoming_title));
			holder.filmDesc = ((TextView) view.findViewById(R.id.upcoming_desc));
			holder.filmDate = ((TextView) view.findViewById(R.id.upcoming_date));
			holder.filmTrailerPlay =  ((ImageView) view.findViewById(R.id.film_trailer_play_icon));

			view.setTag(holder);
		} else {
			holder = (FilmsViewHolder) view.getTag();
		}

		holder.filmTitle.setTypeface(MainActivity.getOrangeFont(true));
		holder.filmDesc.setTypeface(MainActivity.getOrangeFont(false));
		holder.filmDate.setTypeface(MainActivity.getOrangeFont(false));		
		
		// getItem comes from ArrayAdapter and reads the list passed to super, which is the same
		// list as mList.
		mCurrentFilm = getItem(position);
		
		holder.filmTrailerClickZone.setTag(mCurrentFilm.getTrailer());
		holder.filmTrailerClickZone.setOnClickListener(this);
		
		// The image is tagged with the row position and the placeholder is shown first, and the
		// same position is passed to setBitmapToImageView with the image URL.
		holder.filmImage.setTag(position);
		holder.filmImage.setImageResource(R.drawable.film_missingimage);
		mDataManager.setBitmapToImageView(mCurrentFilm.getImage43(), holder.filmImage, position);
		holder.filmTitle.setText(mCurrentFilm.getShortTitle());
		holder.filmTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				mDataManager.getResIdForCertificate(mCurrentFilm.getCertificate()), 0);
		holder.filmTitle.setCompoundDrawablePadding(3);
		holder.filmDate.setText(mCurrentFilm.getReleaseDate());
		holder.filmDesc.setText(mCurrentFilm.getDescription());
		
		// The play icon is hidden only when the trailer is null.
		String trailerURL = mCurrentFilm.getTrailer();
		if(trailerURL == null) holder.filmTrailerPlay.setVisibility(View.GONE);
		else holder.filmTrailerPlay.setVisibility(View.VISIBLE);
		

		return view;

	}
	
	/**
	 * Passes the whole list and the tapped position, unlike SearchAdapter, which builds a one-item
	 * list.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((MainActivity) mContext).showUpcomingFilmDetails(mList, position);
	}

	/**
	 * Only the upcoming cover reacts, playing the trailer URL that getView stored in its tag.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.upcoming_cover){
			((MainActivity) mContext).showVideo((String)v.getTag());			
		}
	}
	
	static class FilmsViewHolder {
		RelativeLayout filmTrailerClickZone;
		ImageView filmImage;
		TextView filmTitle;
		TextView filmDesc;
		TextView filmDate;
		ImageView filmTrailerPlay;

	}
}
