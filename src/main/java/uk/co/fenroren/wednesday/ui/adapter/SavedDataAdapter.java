/*
 * Shows a fixed settings list of six rows: section headers at positions 0 and 4, and four
 * label/value rows whose values are read from static getters on MainActivity each time a row is
 * bound. Tapping an editable row asks MainActivity to open a popup and passes this adapter as its
 * PopupListener. The popup reports back through onClick with the field title and the new value.
 * The title is matched against string resources to choose the save call, and then the list is
 * redrawn. Row positions are hard-coded in getCount, getView, onItemClick and isEnabled, so a
 * change to the row order has to be made in all four.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.ui.component.popup.PopupListener;
import uk.co.fenroren.wednesday.utils.SavedData;

public class SavedDataAdapter extends GenericAdapter implements AdapterView.OnItemClickListener, PopupListener
{
	protected LayoutInflater mInflater;
	private static final String TAG = "SAVED_DATA_ADAPTER";

	protected int mnViewResId;
	protected Context mContext;

	public SavedDataAdapter(Context context, int textViewResourceId)
	{
		mInflater = LayoutInflater.from(context);
		mnViewResId = textViewResourceId;
		mContext = context;
	}

	public int getCount()
	{
		// Must match the switch cases 0 to 5 in getView; there is no default case, so a higher
		// position would bind nothing and keep whatever a recycled view last showed.
		return 6;
	}

	public Object getItem(int position)
	{
		// Rows have no backing objects; their content is read from MainActivity inside getView.
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A ViewHolder keeps references to children views
		SavedDataViewHolder holder;

		// test if we have an available view to reuse
		if (convertView == null)
		{
			// inflate a view
			convertView = mInflater.inflate(mnViewResId, null);

			// create a new view holder
			holder = new SavedDataViewHolder();

			// retrieve and cache the child views of the layout
			holder.savedDataHeader = (TextView) convertView.findViewById(R.id.saved_data_header);
			holder.savedDataLabel = (TextView) convertView.findViewById(R.id.saved_data_label);
			holder.savedDataValue = (TextView) convertView.findViewById(R.id.saved_data_value);

			// store the holder in the convertView
			convertView.setTag(holder);

		}
		else
		{
			// fetch the holder
			holder = (SavedDataViewHolder) convertView.getTag();
		}

		holder.savedDataHeader.setTypeface(MainActivity.getOrangeFont(true));
		holder.savedDataLabel.setTypeface(MainActivity.getOrangeFont(true));
		holder.savedDataValue.setTypeface(MainActivity.getOrangeFont(false));
		// Defaults to auto, so a quality value that matches none of the four constants is shown as
		// auto rather than left stale.
		int resId = R.string.global_auto;
		switch (position)
		{
			case 0:
				holder.savedDataHeader.setText(R.string.saved_data_header_misc);
				// Every case sets all three visibilities because the recycled view may come from
				// either a header row or a value row.
				holder.savedDataHeader.setVisibility(View.VISIBLE);
				holder.savedDataLabel.setVisibility(View.GONE);
				holder.savedDataValue.setVisibility(View.GONE);
				break;
			case 1:
				holder.savedDataLabel.setText(R.string.saved_data_trailer_quality);
				int quality = MainActivity.getTrailerQuality();
				if (quality == SavedData.QUALITY_LOW)
				{
					resId = R.string.global_low;
				}
				else if (quality == SavedData.QUALITY_MEDIUM)
				{
					resId = R.string.global_medium;
				}
				else if (quality == SavedData.QUALITY_HIGH)
				{
					resId = R.string.global_high;
				}
				else if (quality == SavedData.QUALITY_AUTO)
				{
					resId = R.string.global_auto;
				}
				holder.savedDataValue.setText(resId);
				holder.savedDataHeader.setVisibility(View.GONE);
				holder.savedDataLabel.setVisibility(View.VISIBLE);
				holder.savedDataValue.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.savedDataLabel.setText(R.string.saved_data_postcode);
				holder.savedDataValue.setText(MainActivity.getPostcode());
				holder.savedDataHeader.setVisibility(View.GONE);
				holder.savedDataLabel.setVisibility(View.VISIBLE);
				holder.savedDataValue.setVisibility(View.VISIBLE);
				break;
			case 3:
				holder.savedDataLabel.setText(R.string.saved_data_mobile_number);
				holder.savedDataValue.setText(MainActivity.getMobileNumber());
				holder.savedDataHeader.setVisibility(View.GONE);
				holder.savedDataLabel.setVisibility(View.VISIBLE);
				holder.savedDataValue.setVisibility(View.VISIBLE);
				break;
			case 4:
				holder.savedDataHeader.setText(R.string.saved_data_header_broadband);
				holder.savedDataHeader.setVisibility(View.VISIBLE);
				holder.savedDataLabel.setVisibility(View.GONE);
				holder.savedDataValue.setVisibility(View.GONE);
				break;
			case 5:
				holder.savedDataLabel.setText(R.string.saved_data_username);
				holder.savedDataValue.setText(MainActivity.getUsername());
				holder.savedDataHeader.setVisibility(View.GONE);
				holder.savedDataLabel.setVisibility(View.VISIBLE);
				holder.savedDataValue.setVisibility(View.VISIBLE);
				break;
		}

		// return the view bound to the data
		return convertView;
	}

	static class SavedDataViewHolder
	{
		TextView savedDataHeader;
		TextView savedDataLabel;
		TextView savedDataValue;
	}

	/**
	 * Positions 0 and 4 are headers and are disabled by isEnabled; position 1 opens the quality
	 * popup, and 2, 3 and 5 open a text field prefilled with the current value, with only the
	 * mobile number passing true as the last argument.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		switch(position)
		{
			case 1:
				((MainActivity) mContext).showTrailerQualityPopup(this);
				break;
			case 2:
				Debug.debugTemporary(TAG, "postcode");
				((MainActivity) mContext).showTextFieldPopup(this, R.string.saved_data_postcode, MainActivity.getPostcode(), false);
				break;
			case 3:
				Debug.debugTemporary(TAG, "mobile number");
				((MainActivity) mContext).showTextFieldPopup(this, R.string.saved_data_mobile_number, MainActivity.getMobileNumber(), true);
				break;
			case 5:
				Debug.debugTemporary(TAG, "username");
				((MainActivity) mContext).showTextFieldPopup(this, R.string.saved_data_username, MainActivity.getUsername(), false);
				break;
		}
	}

	public void onClick(CharSequence title, CharSequence newValue)
	{
		if (title != null && newValue != null)
		{
			// The title is compared with the resolved text of the same resource ids given to
			// showTextFieldPopup, so a popup title must match that text exactly. The postcode is
			// saved through the activity instance, while the other two use static methods.
			if (title.equals(mContext.getString(R.string.saved_data_postcode)))
			{
				((MainActivity) mContext).savePostcode(newValue.toString());
			}
			else if (title.equals(mContext.getString(R.string.saved_data_mobile_number)))
			{
				MainActivity.saveMobileNumber(newValue.toString());
			}
			else if (title.equals(mContext.getString(R.string.saved_data_username)))
			{
				MainActivity.saveUsername(newValue.toString());
			}
		}

		// Runs on every callback, even when a value is null or no title matched, so the rows
		// always re-read their values from MainActivity.
		this.notifyDataSetChanged();
	}

	public boolean isEnabled(int position)
	{
		// Keeps the two header rows (0 and 4) from being selected or tapped.
		return position != 0 && position != 4;
	}
}
