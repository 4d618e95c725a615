package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import uk.co.fenroren.wednesday.model.Film;

/**
 * Film list row with thumbnail, certificate icon, running time, cast and a trailer tap zone; the
 * selected row's title scrolls as a marquee.
 */
public class FilmsListAdapter extends ArrayAdapter<Film> implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemSelectedListener
{
	protected LayoutInflater mInflater;
	private static final String TAG = "FILMS_LIST_ADAPTER";

	protected List<Film> mList;
	protected Film mCurrentFilm;
	protected int mnViewResId;
	protected Context mContext;

	/**
	 * Row whose title currently has the marquee, so it can be set back to end ellipsis when
	 * selection moves.
	 */
	private View mCurrentSelectedView;
	protected DataManager mDataManager;

	public FilmsListAdapter(Context context, List<Film> list, int textViewResourceId)
	{
		// call the base implementation
		super(context, textViewResourceId, list);

		mInflater = LayoutInflater.from(context);
		mList = list;
		mnViewResId = textViewResourceId;
		mContext = context;

		mCurrentSelectedView = null;
		mDataManager = DataManager.getInstance();
	}

	public int getCount()
	{
		// A null list is shown as empty instead of failing.
		return mList != null ? mList.size() : 0;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A ViewHolder keeps references to children views
		FilmsViewHolder holder;

		// test if we have an available view to reuse
		if (convertView == null)
		{
			// inflate a view
			convertView = mInflater.inflate(mnViewResId, null);

			// create a new view holder
			holder = new FilmsViewHolder();

			// retrieve and cache the child views of the layout
			holder.filmTrailerClickZone = (RelativeLayout) convertView.findViewById(R.id.film_cover);
			holder.filmImage = (ImageView) convertView.findViewById(R.id.film_image);
			holder.filmTitle = (TextView) convertView.findViewById(R.id.film_title);
			holder.filmStarringTitle = (TextView) convertView.findViewById(R.id.film_starring_title);
			holder.filmStarring = (TextView) convertView.findViewById(R.id.film_starring);
			holder.filmLength = (TextView) convertView.findViewById(R.id.film_length);
			holder.filmTrailerPlay = (ImageView) convertView.findViewById(R.id.film_trailer_play_icon);

			// store the holder in the convertView
			convertView.setTag(holder);

		}
		else
		{
			// fetch the holder
			holder = (FilmsViewHolder) convertView.getTag();
		}

		mCurrentFilm = getItem(position);
		// The trailer URL travels on the tap zone's tag so the shared click listener can read it
		// back in onClick.
		holder.filmTrailerClickZone.setTag(mCurrentFilm.getTrailer());
		holder.filmTrailerClickZone.setOnClickListener(this);

		// The image view is tagged with the film id, which is also passed to the loader, so a
		// recycled row can be matched to the film it now shows.
		holder.filmImage.setTag(mCurrentFilm.getEdiId());
		// Show the placeholder until the film image is set
		holder.filmImage.setImageResource(R.drawable.film_missingimage);
		mDataManager.setBitmapToImageView(mCurrentFilm.getThumbSmall(), holder.filmImage, mCurrentFilm.getEdiId());

		holder.filmTitle.setTypeface(MainActivity.getOrangeFont(true));
		holder.filmTitle.setText(mCurrentFilm.getName());
		holder.filmTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDataManager.getResIdForCertificate(mCurrentFilm.getCertificate()), 0);
		holder.filmTitle.setCompoundDrawablePadding(3);
		holder.filmLength.setTypeface(MainActivity.getOrangeFont(false));
		String length = mCurrentFilm.getRunningTime();
		// Throws if getRunningTime returns null; an empty string hides the length field.
		if (length.length() > 0)
		{
			holder.filmLength.setText(mDataManager.getFormattedLength(length));
			holder.filmLength.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.filmLength.setVisibility(View.GONE);
		}
		holder.filmStarringTitle.setTypeface(MainActivity.getOrangeFont(true));
		holder.filmStarring.setTypeface(MainActivity.getOrangeFont(false));
		holder.filmStarring.setText(mCurrentFilm.getCast());
		final String trailerURL = mCurrentFilm.getTrailer();
		// Only a null URL hides the play icon; an empty URL still shows it and the tap zone still
		// opens the video.
		if (trailerURL == null)
		{
			holder.filmTrailerPlay.setVisibility(View.GONE);
		}
		else
		{
			holder.filmTrailerPlay.setVisibility(View.VISIBLE);
		}

		// return the view bound to the data
		return convertView;
	}

	static class FilmsViewHolder
	{
		RelativeLayout filmTrailerClickZone;
		ImageView filmImage;
		TextView filmTitle;
		TextView filmLength;
		TextView filmStarringTitle;
		TextView filmStarring;
		ImageView filmTrailerPlay;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Film film = this.getItem(position);
		if (film != null)
		{
			((MainActivity) mContext).showFilmOverview(film.getTitleId());
		}
	}

	public void onClick(View view)
	{
		// Find which button in the view has been clicked
		switch(view.getId())
		{
			case R.id.film_cover:
			{
				// Tag was set to the trailer URL in getView.
				// Open the video popup
				((MainActivity) mContext).showVideo((String) view.getTag());
				break;
			}
			default:
				// Id not found; may happen if this function is accidentally
				// called because of subviews that don't have a specific onClick listener
				break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// View has been scrolled out, remove the animation on film title
		if (mCurrentSelectedView != null)
		{
			// The stored view may since have been recycled for another row; only its ellipsis is
			// reset, which is harmless.
			FilmsViewHolder holder = (FilmsViewHolder) mCurrentSelectedView.getTag();
			holder.filmTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
		if (view != null)
		{
			FilmsViewHolder holder = (FilmsViewHolder) view.getTag();
			holder.filmTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}
		mCurrentSelectedView = view;
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
		// View has been scrolled out, remove the animation on film title
		if (mCurrentSelectedView != null)
		{
			FilmsViewHolder holder = (FilmsViewHolder) mCurrentSelectedView.getTag();
			holder.filmTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
		mCurrentSelectedView = null;
	}
}
