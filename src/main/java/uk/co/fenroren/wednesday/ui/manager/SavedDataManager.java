/*
 * Binds the saved data list to a SavedDataAdapter built from the saved_data_row layout, and that
 * adapter also handles item clicks.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.SavedDataAdapter;

public class SavedDataManager extends GenericScreenManager {
	private static final String TAG = "SAVED_DATA_MANAGER";
	
	private ListView mSavedDataList;
	
	private SavedDataAdapter mSavedDataAdapter;
	
	public SavedDataManager(Context p_context, View p_view) {
		super(p_context);
		
		initView(p_view);
	}
	
	/**
	 * No data is passed in here; the adapter receives only the context and the row layout.
	 */
	private void initView(View p_view) {
        Debug.debugTemporary(TAG, "initView");
		mSavedDataAdapter = new SavedDataAdapter(mContext, R.layout.saved_data_row);
		mSavedDataList = (ListView) p_view.findViewById(R.id.saved_data_listview);
		mSavedDataList.setAdapter(mSavedDataAdapter);
		mSavedDataList.setOnItemClickListener(mSavedDataAdapter);
	}
	
}
