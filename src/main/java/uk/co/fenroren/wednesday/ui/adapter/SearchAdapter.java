/*
 * Renders a mixed list of search results (films, cinemas, people, location suggestions and
 * upcoming films) as one list split into sections, with a header row before each run of items of
 * the same class. The constructor builds a map from list position to index in the result list,
 * using -1 for headers, and getCount, getItem, getItemId, getView and isEnabled all read that map.
 * getView stores the row's item in a field, and a type-specific builder then reads that field to
 * fill a recycled or newly inflated row. Row taps open a MainActivity screen chosen by item type,
 * and taps on a trailer cover play the URL kept in that view's tag.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.data.DataManager;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.Cinema;
import uk.co.fenroren.wednesday.model.Film;
import uk.co.fenroren.wednesday.model.People;
import uk.co.fenroren.wednesday.model.SuggestedGeo;
import uk.co.fenroren.wednesday.model.UpcomingFilm;

/**
 * List Adapter layer
 */
public class SearchAdapter extends GenericAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Log tag passed to Debug for the temporary trace messages below.
	 */
	private static final String TAG = "FILM_REVIEW_ADAPTER";

	protected LayoutInflater mInflater;
	protected List<Object> mList;

	protected DataManager mDataManager;
	private Context mContext;

	// list position -> index in mList, or -1 for a section header
	private HashMap<Integer, Integer> positions;
	/**
	 * Item bound by the getView call in progress; the type-specific row builders cast this field
	 * instead of taking a parameter, so it must be set just before they run.
	 */
	private Object mCurrentSearchObject;
	/**
	 * Source of image tags for upcoming film rows, which have no id of their own here.
	 */
	private Random mRandom;
	
	public SearchAdapter(Context aContext, List<Object> aList) {
		mInflater = LayoutInflater.from(aContext);
		mList = aList;

		mDataManager = DataManager.getInstance();
		mContext = aContext;
		positions = new HashMap<Integer, Integer>();

		mRandom = new Random();

		// Walks the results once, adding a header entry whenever an item's class name differs from
		// the one before it. For example, [Film A, Film B, Cinema C] gives {0:-1, 1:0, 2:1, 3:-1,
		// 4:2}, five rows in all. Items of one class must be adjacent, or they form several
		// sections, each with its own header. A null list gives zero rows.
		int item = 0;
		int position = 0;
		Class cl = null;
		if (mList != null) {
			for (Object object : mList) {
				if (cl == null || !cl.getName().equals(object.getClass().getName())) {
					cl = object.getClass();
					positions.put(position++, -1);
				}
				Debug.debugTemporary(TAG, "cl.getName() = " + cl.getName());
				positions.put(position++, item++);
			}
		}
	}

	/**
	 * Includes header rows, so this is the number of results plus the number of sections.
	 */
	public int getCount() {
		Debug.debugTemporary(TAG, "getCount = " + positions.size());

		return positions.size();
	}

	/**
	 * The position must be a key in the map, because the header check unboxes the stored Integer;
	 * headers return null.
	 */
	public Object getItem(final int position) {
		if (positions.get(position) == -1)
			return null;
		return mList.get(positions.get(position));
	}

	/**
	 * Headers report -1 as their id, and items report their index in mList.
	 */
	public long getItemId(final int position) {
		return positions.get(position);
	}

	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// Headers are handled first because getItem returns null for them and no row builder would
		// match.
		boolean isSection = positions.get(position) == -1;
		if (isSection)
			return getHeaderView(position, convertView);
			

		mCurrentSearchObject = getItem(position);
		
		View view = convertView;
		
		// If the item matches none of these types, the method returns convertView as it was passed
		// in.
		if(mCurrentSearchObject instanceof Film) 
			view = getFilmView(convertView);
		else if(mCurrentSearchObject instanceof Cinema) 
			view = getCinemaView(convertView);
		else if(mCurrentSearchObject instanceof People) 
			view = getPeopleView(convertView);
		else if(mCurrentSearchObject instanceof SuggestedGeo) 
			view = getSuggestedGeoView(convertView);
		else if(mCurrentSearchObject instanceof UpcomingFilm) 
			view = getUpcomingFilmView(convertView);	
		
		return view;

	}

	/**
	 * The list mixes several row layouts, so a recycled view is reused only when its tag is this
	 * holder type; otherwise a new header row is inflated.
	 */
	private View getHeaderView(int position, View convertView){
		HeaderViewHolder holder = null;
		View view = null;
		if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
			view = convertView;
			holder = (HeaderViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.header_row, null);

			holder = new HeaderViewHolder();

			holder.title = ((TextView) view.findViewById(R.id.film_review_title));
			view.setTag(holder);
		}
		
		holder.title.setTypeface(MainActivity.getOrangeFont(true));
		
		String title = "";
		
		// the header title depends on the type of the first item of its section
		Object obj = getItem(position+1);
		// The constructor always places at least one item right after a header, so position+1 is
		// an item. For example, the header at 3 takes its title from the item at 4. If no type
		// matches, the title stays empty.
		if(obj instanceof Film) {
			Debug.debugTemporary(TAG, "obj instanceof Film");
			title = mContext.getString(R.string.search_film_header);
		}else if(obj instanceof Cinema) {
			Debug.debugTemporary(TAG, "obj instanceof Cinema");
			title = mContext.getString(R.string.search_cinema_header);
		}else if(obj instanceof People) {	
			Debug.debugTemporary(TAG, "obj instanceof People");
			title = mContext.getString(R.string.search_people_header);
		}else if(obj instanceof UpcomingFilm) {	
			Debug.debugTemporary(TAG, "obj instanceof UpcomingFilm");
			title = mContext.getString(R.string.search_upcoming_header);
		}else if(obj instanceof SuggestedGeo) {	
			Debug.debugTemporary(TAG, "obj instanceof SuggestedGeo");
			title = mContext.getString(R.string.search_geo_header);
		}
		holder.title.setText(title);
		return view;

	}
	
	/**
	 * Binds a person's name into a people_list_row, reusing convertView only when it already holds
	 * a PeopleViewHolder.
	 */
	private View getPeopleView(View convertView){
		PeopleViewHolder holder = null;
		View view = null;
		if (convertView != null && convertView.getTag() instanceof PeopleViewHolder) {
			view = convertView;
			holder = (PeopleViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.people_list_row, null);

			holder = new PeopleViewHolder();

			holder.peopleName = ((TextView) view.findViewById(R.id.film_review_title));
			view.setTag(holder);
		}
		
		holder.peopleName.setTypeface(MainActivity.getOrangeFont(true));
		
		People people = (People) mCurrentSearchObject;
		holder.peopleName.setText(people.getName());
		
		return view;

	}
	
	/**
	 * Uses the same layout as people rows but its own holder type, so the tag check never hands a
	 * people row to a suggestion or the reverse. The text is forced to one line and ends with an
	 * ellipsis when it is too long.
	 */
	private View getSuggestedGeoView(View convertView){
		SuggestedGeoViewHolder holder = null;
		View view = null;
		if (convertView != null && convertView.getTag() instanceof SuggestedGeoViewHolder) {
			view = convertView;
			holder = (SuggestedGeoViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.people_list_row, null);

			holder = new SuggestedGeoViewHolder();

			holder.suggestionName = ((TextView) view.findViewById(R.id.film_review_title));
			view.setTag(holder);
		}
		
		holder.suggestionName.setTypeface(MainActivity.getOrangeFont(true));
		
		SuggestedGeo geo = (SuggestedGeo) mCurrentSearchObject;
		holder.suggestionName.setText(geo.getSuggestion());
		holder.suggestionName.setSingleLine(true);
		holder.suggestionName.setEllipsize(TextUtils.TruncateAt.END);
		
		return view;

	}
	
	/**
	 * Fills a cinema row with the name, distance, address and postcode, using bold font for the
	 * name and distance and regular font for the rest.
	 */
	private View getCinemaView(View convertView){
		CinemaViewHolder holder = null;
		View view = null;
		if (convertView != null && convertView.getTag() instanceof CinemaViewHolder) {
			view = convertView;
			holder = (CinemaViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.cinemas_list_row, null);

			holder = new CinemaViewHolder();

			holder.cinemaActual =  (LinearLayout) view.findViewById(R.id.cinema_row_actual);
			holder.cinemaName = ((TextView) view.findViewById(R.id.cinema_name));
			holder.cinemaDist = ((TextView) view.findViewById(R.id.cinema_distance));
			holder.cinemaAddress = ((TextView) view.findViewById(R.id.cinema_address));
			holder.cinemaPostCode = ((TextView) view.findViewById(R.id.cinema_postcode));
			holder.cinemaArrow = ((ImageView) view.findViewById(R.id.cinema_arrow_right));

			view.setTag(holder);
		}

		Cinema cinema = (Cinema) mCurrentSearchObject;
		
		holder.cinemaName.setTypeface(MainActivity.getOrangeFont(true));
		holder.cinemaDist.setTypeface(MainActivity.getOrangeFont(true));
		holder.cinemaAddress.setTypeface(MainActivity.getOrangeFont(false));
		holder.cinemaPostCode.setTypeface(MainActivity.getOrangeFont(false));
		
		holder.cinemaName.setText(cinema.getTitle());
		// keep one decimal place
		String distance = String.valueOf(cinema.getDistance());
		// Cuts the text one character after the decimal point, which truncates rather than rounds.
		// For example, 2.379 becomes "2.379", the '.' is at index 1, and the substring up to index
		// 3 gives "2.3".
		distance = distance.substring(0, distance.indexOf(".")+2);
		holder.cinemaDist.setText(distance + " " + mContext.getString(R.string.cinema_miles));
		
		holder.cinemaAddress.setText(mDataManager.buildAddress(cinema, true));
		holder.cinemaPostCode.setText(cinema.getPostCode());	
		
		return view;

	}
	
	/**
	 * Fills a film row and wires its cover as a trailer click zone handled by onClick.
	 */
	private View getFilmView(View convertView){
	
		FilmsViewHolder holder = null;
		View view = null;
		if (convertView != null && convertView.getTag() instanceof FilmsViewHolder) {
			view = convertView;
			holder = (FilmsViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.films_list_row, null);

			holder = new FilmsViewHolder();

			holder.filmTrailerClickZone =  (RelativeLayout) view.findViewById(R.id.film_cover);
			holder.filmImage = ((ImageView) view.findViewById(R.id.film_image));
			holder.filmTitle = ((TextView) view.findViewById(R.id.film_title));
			holder.filmStarring = ((TextView) view.findViewById(R.id.film_starring));
			holder.filmLength = ((TextView) view
					.findViewById(R.id.film_length));
			holder.filmTrailerPlay =  ((ImageView) view.findViewById(R.id.film_trailer_play_icon));

			view.setTag(holder);
		}

		holder.filmTitle.setTypeface(MainActivity.getOrangeFont(true));
		holder.filmStarring.setTypeface(MainActivity.getOrangeFont(false));
		holder.filmLength.setTypeface(MainActivity.getOrangeFont(false));	
		
		Film film = (Film) mCurrentSearchObject;
		
		// The trailer URL rides on the cover's tag, which onClick reads back when the cover is
		// tapped.
		holder.filmTrailerClickZone.setTag(film.getTrailer());
		holder.filmTrailerClickZone.setOnClickListener(this);
		
		// Tags the image with the film's id and shows the placeholder first, so a recycled row
		// does not keep the previous film's picture while setBitmapToImageView receives the same
		// id.
		holder.filmImage.setTag(film.getEdiId());
		holder.filmImage.setImageResource(R.drawable.film_missingimage);
		mDataManager.setBitmapToImageView(film.getThumbSmall(), holder.filmImage, film.getEdiId());
		holder.filmTitle.setText(film.getName());
		holder.filmTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				mDataManager.getResIdForCertificate(film.getCertificate()), 0);
		holder.filmTitle.setCompoundDrawablePadding(3);
		String length = film.getRunningTime();
		// An empty running time hides the length view with GONE, so it takes no space.
		// getRunningTime must not return null here.
		if (length.length() > 0) {
			holder.filmLength.setText(mDataManager.getFormattedLength(length));
			holder.filmLength.setVisibility(View.VISIBLE);
		} else {
			holder.filmLength.setVisibility(View.GONE);
		}

		holder.filmStarring.setText("Starring: " + film.getCast());
		
		String trailerURL = film.getTrailer();
		// The play icon depends only on null: an empty trailer string still shows it.
		if(trailerURL == null) holder.filmTrailerPlay.setVisibility(View.GONE);
		else holder.filmTrailerPlay.setVisibility(View.VISIBLE);	
		
		return view;

	
	}
	
	private View getUpcomingFilmView(View convertView){
		UpcomingFilmsViewHolder holder = null;
		View view = null;
		if (convertView != null && convertView.getTag() instanceof UpcomingFilmsViewHolder) {
			view = convertView;
			holder = (UpcomingFilmsViewHolder) view.getTag();
		} else {
			view = mInflater.inflate(R.layout.upcoming_list_row, null);

			holder = new UpcomingFilmsViewHolder();

			holder.filmTrailerClickZone =  (RelativeLayout) view.findViewById(R.id.upcoming_cover);
			holder.filmImage = ((ImageView) view.findViewById(R.id.upcoming_image));
			holder.filmTitle = ((TextView) view.findViewById(R.id.upcoming_title));
			holder.filmDesc = ((TextView) view.findViewById(R.id.upcoming_desc));
			holder.filmDate = ((TextView) view.findViewById(R.id.upcoming_date));
			holder.filmTrailerPlay =  ((ImageView) view.findViewById(R.id.film_trailer_play_icon));

			view.setTag(holder);
		}

		holder.filmTitle.setTypeface(MainActivity.getOrangeFont(true));
		holder.filmDesc.setTypeface(MainActivity.getOrangeFont(false));
		holder.filmDate.setTypeface(MainActivity.getOrangeFont(false));		
		
		UpcomingFilm upcomingFilm = (UpcomingFilm) mCurrentSearchObject;
		
		holder.filmTrailerClickZone.setTag(upcomingFilm.getTrailer());
		holder.filmTrailerClickZone.setOnClickListener(this);
		
		// Each bind draws a fresh random tag for the image, which is passed to
		// setBitmapToImageView along with the image URL.
		int tag = mRandom.nextInt();
		holder.filmImage.setTag(tag);
		holder.filmImage.setImageResource(R.drawable.film_missingimage);
		mDataManager.setBitmapToImageView(upcomingFilm.getImage43(), holder.filmImage, tag);
		holder.filmTitle.setText(upcomingFilm.getShortTitle());
		holder.filmTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				mDataManager.getResIdForCertificate(upcomingFilm.getCertificate()), 0);
		holder.filmTitle.setCompoundDrawablePadding(3);
		holder.filmDate.setText(upcomingFilm.getReleaseDate());
		holder.filmDesc.setText(upcomingFilm.getDescription());
		
		String trailerURL = upcomingFilm.getTrailer();
		if(trailerURL == null) holder.filmTrailerPlay.setVisibility(View.GONE);
		else holder.filmTrailerPlay.setVisibility(View.VISIBLE);		
		return view;

	}
	/**
	 * Header rows are disabled, so the list does not treat them as selectable.
	 */
	public boolean isEnabled(int position) {
		return positions.get(position) != -1;
		
	}

	/**
	 * Opens a MainActivity screen chosen by item type, and a header's null item matches no branch.
	 * The context must be a MainActivity or the cast throws. An upcoming film is wrapped in a
	 * one-item list and opened at index 0.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = getItem(position);
		if(obj instanceof Film) 
			((MainActivity) mContext).showFilmOverview(((Film) obj).getTitleId());
		else if(obj instanceof Cinema) 
			((MainActivity) mContext).showCinemaDetails(((Cinema) obj).getVenueId(), ((Cinema) obj).getDistance(), true);
		else if(obj instanceof People) 
			((MainActivity) mContext).showPeopleFilms(((People) obj).getName());
		else if(obj instanceof UpcomingFilm){
			List<UpcomingFilm> upcomingFilms = new ArrayList<UpcomingFilm>();
			upcomingFilms.add((UpcomingFilm)obj);
			((MainActivity) mContext).showUpcomingFilmDetails(upcomingFilms, 0);
		}else if(obj instanceof People) 
			((MainActivity) mContext).showPeopleFilms(((People) obj).getName());
		else if(obj instanceof SuggestedGeo) 
			((MainActivity) mContext).changeSearch(((SuggestedGeo) obj).getSuggestion());
	}

	/**
	 * Only the two cover ids react. The tag is the trailer URL stored at bind time, and it is null
	 * when the item has none.
	 */
	public void onClick(View v) {
		if(v.getId() == R.id.film_cover || v.getId() == R.id.upcoming_cover){
			((MainActivity) mContext).showVideo((String)v.getTag());			
		}
	}
	
	/**
	 * Caches a cinema row's child views in its tag so rebinding skips findViewById.
	 */
	static class CinemaViewHolder {
		LinearLayout cinemaActual;
		TextView cinemaName;
		TextView cinemaDist;
		TextView cinemaAddress;
		TextView cinemaPostCode;
		ImageView cinemaArrow;
	}
	
	/**
	 * Caches a film row's child views; filmTrailerClickZone is also the view whose tag holds the
	 * trailer URL.
	 */
	static class FilmsViewHolder {
		RelativeLayout filmTrailerClickZone;
		ImageView filmImage;
		TextView filmTitle;
		TextView filmStarring;
		TextView filmLength;
		ImageView filmTrailerPlay;

	}
	
	
	/**
	 * Holds the single title view of a section header row.
	 */
	static class HeaderViewHolder {
		TextView title;
	}
	
	static class PeopleViewHolder {
		TextView peopleName;
	}
	
	static class SuggestedGeoViewHolder {
		TextView suggestionName;
	}
	
	/**
	 * Caches an upcoming film row's child views, using the upcoming_* ids plus the shared play
	 * icon id.
	 */
	static class UpcomingFilmsViewHolder {
		RelativeLayout filmTrailerClickZone;
		ImageView filmImage;
		TextView filmTitle;
		TextView filmDesc;
		TextView filmDate;
		ImageView filmTrailerPlay;
	}
}
