package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.model.BaseFilm;
import uk.co.fenroren.wednesday.ui.component.FastScrollView;

/**
 * Flat A-Z list where every run of films sharing a first character is preceded by one header row;
 * row positions are therefore not film indexes.
 */
public class FilmsListAZAdapter extends GenericAdapter implements AdapterView.OnItemClickListener, FastScrollView.SectionIndexer
{
	protected LayoutInflater mInflater;
	private static final String TAG = "FILMS_LIST_AZ_ADAPTER";

	protected List<BaseFilm> mList;
	protected int mnViewResId;
	protected Context mContext;
	/**
	 * Row position to film index, with -1 marking a header row; its size is the row count.
	 */
	private HashMap<Integer, Integer> positions;
	/**
	 * First character to the row position of that character's header.
	 */
	private HashMap<Character, Integer> headersIndex;
	private BaseFilm mCurrentFilm;
	private String[] mAlphabet;

	public FilmsListAZAdapter(Context context, List<BaseFilm> list, int textViewResourceId)
	{
		mInflater = LayoutInflater.from(context);
		mList = list;
		mnViewResId = textViewResourceId;
		positions = new HashMap<Integer, Integer>();
		headersIndex = new HashMap<Character, Integer>();
		mContext = context;

		loadAlphabet(mContext);

		// Map each list row to a film index, inserting a header row (-1)
		// whenever the first character changes
		int i = 0;
		// Row counter i runs ahead of film counter j by the number of headers inserted so far.
		int j = 0;
		char currentChar = (char) 0;
		if (mList != null)
		{
			for (BaseFilm bf : mList)
			{
				char c = bf.getFirstChar();
				// Headers follow changes of first character only, so the list must already be
				// sorted by it or the same letter gets several headers and the map keeps the last
				// one. Films A, B, B give rows header, 0, header, 1, 2.
				if (currentChar == (char) 0 || c != currentChar)
				{
					currentChar = c;
					positions.put(i, -1);
					headersIndex.put(c, i);
					i += 1;
				}
				positions.put(i, j);
				i += 1;
				j += 1;
			}
		}
	}

	private void loadAlphabet(Context context)
	{
		final String alphabetString = context.getResources().getString(R.string.alphabet);
		mAlphabet = new String[alphabetString.length()];
		for (int i = 0; i < mAlphabet.length; ++i)
		{
			mAlphabet[i] = String.valueOf(alphabetString.charAt(i));
		}
	}

	public int getCount()
	{
		return positions.size();
	}

	public BaseFilm getItem(int position)
	{
		// Null for header rows; callers must check before using the film.
		return positions.get(position) == -1 ? null : mList.get(positions.get(position));
	}

	public long getItemId(int position)
	{
		// Header rows all report id -1, so ids are not unique across rows.
		return positions.get(position);
	}

	public int getHeaderIndex(char c)
	{
		// Throws NullPointerException when no film starts with c, because the null Integer is
		// unboxed.
		return headersIndex.get(c);
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A ViewHolder keeps references to children views
		FilmsAZViewHolder holder;

		// test if we have an available view to reuse
		if (convertView == null)
		{
			// inflate a view
			convertView = mInflater.inflate(mnViewResId, null);

			// create a new view holder
			holder = new FilmsAZViewHolder();

			// retrieve and cache the child views of the layout
			holder.filmAZHeader = (TextView) convertView.findViewById(R.id.film_az_header);
			holder.filmAZTitle = (TextView) convertView.findViewById(R.id.film_az_title);

			// store the holder in the convertView
			convertView.setTag(holder);

		}
		else
		{
			// fetch the holder
			holder = (FilmsAZViewHolder) convertView.getTag();
		}

		// Every row starts with a header, so position+1 is always a film row while the list
		// follows the sorted order.
		boolean isHeader = positions.get(position) == -1;
		if (isHeader)
		{
			holder.filmAZHeader.setTypeface(MainActivity.getOrangeFont(true));
			// The header takes its letter from the film that follows it
			mCurrentFilm = getItem(position+1);
			if (mCurrentFilm == null)
			{
				Debug.debugTemporary(TAG, "mCurrentFilm == null");
			}
			// if the current film's first character is an alphabet character
			char firstChar = mCurrentFilm.getFirstChar();
			// Only lower-case a to z get a letter; anything else, upper case included, is grouped
			// under "#".
			if (firstChar >= 'a' && firstChar <= 'z')
			{
				// Set the alphabet character for these films
				holder.filmAZHeader.setText(String.valueOf((char) ('A' + (firstChar - 'a'))));
			}
			else
			{
				// These films do not start with an alphabet character
				holder.filmAZHeader.setText("#");
			}
			holder.filmAZTitle.setVisibility(View.GONE);
			holder.filmAZHeader.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.filmAZTitle.setTypeface(MainActivity.getOrangeFont(true));
			mCurrentFilm = getItem(position);
			holder.filmAZTitle.setText(mCurrentFilm.getName());
			holder.filmAZTitle.setVisibility(View.VISIBLE);
			holder.filmAZHeader.setVisibility(View.GONE);
		}

		// return the view bound to the data
		return convertView;
	}

	public boolean isEnabled(int position)
	{
		return positions.get(position) != -1;
	}

	static class FilmsAZViewHolder
	{
		TextView filmAZHeader;
		TextView filmAZTitle;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		BaseFilm film = this.getItem(position);
		if (film != null)
		{
			((MainActivity) mContext).showFilmOverview(film.getTitleId());
		}
	}

	public int getPositionForSection(int section)
	{
		// Get the letter corresponding to the current section
		// and return the position of its header in the list
		int headerIndex;
		try
		{
			// A section past the alphabet or a letter with no films throws, and falls back to the
			// header for 'a', or to the top of the list when no film starts with 'a' either.
			char c = mAlphabet[section].charAt(0);
			c = Character.toLowerCase(c);

			headerIndex = getHeaderIndex(c);
		}
		catch (Exception e)
		{
			headerIndex = headersIndex.containsKey('a') ? getHeaderIndex('a') : 0;
		}

		return headerIndex;
	}

	public int getSectionForPosition(int position)
	{
		// Sections are not tracked per position
		return 0;
	}

	public Object[] getSections()
	{
		// return the alphabet letters loaded from the resources
	    return mAlphabet;
	}
}
