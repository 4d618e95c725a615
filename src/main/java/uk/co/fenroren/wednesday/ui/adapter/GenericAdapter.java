/*
 * Base for the list adapters: it re-declares the BaseAdapter members abstract and adds an abstract
 * isEnabled, so each subclass must decide which rows can be tapped.
 */
package uk.co.fenroren.wednesday.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class GenericAdapter extends BaseAdapter
{
	@Override
	public abstract int getCount();

	@Override
	public abstract long getItemId(int position);

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public abstract boolean isEnabled(int position);
}
