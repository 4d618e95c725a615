/*
 * Fills the upcoming-films list screen. initUpcomingList builds an UpcomingListAdapter from the
 * data manager's coming-soon films on a background thread, but only when no adapter exists;
 * showUpcoming then posts to mHandler to attach it as both adapter and item click listener.
 * resetTab drops the adapter so the next initUpcomingList call rebuilds it.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.UpcomingListAdapter;

public class UpcomingListManager extends GenericScreenManager 
{

    private final static String TAG = "UPCOMING_LIST_MANAGER";

    private View mUpcomingListView;
    private ListView mUpcomingList;
    private UpcomingListAdapter mUpcomingListAdapter;
    
    public UpcomingListManager(Context context, View rootView) 
    {
        super(context);
        
        initView(rootView);
    }
    
    public void resetTab() 
    {
        mUpcomingListAdapter = null;
    }
    
    public void initUpcomingList() 
    {    
        if (mUpcomingListAdapter == null) 
        {
            // With no adapter attached, the list shows the empty view set in initView while the
            // films load.
            mUpcomingList.setAdapter(null);
            mUpcomingList.setDividerHeight(0);
        
            // Building the adapter, including fetching the films, runs off the calling thread.
            new Thread() 
            {
                public void run() 
                {    
                    mUpcomingListAdapter = new UpcomingListAdapter(mContext, mDataManager.getComingSoonFilms(), R.layout.upcoming_list_row);
                    showUpcoming();
                }
    
            }.start();
        }
    }
    
    private void initView(View rootView) 
    {
        mUpcomingListView = rootView;
        mUpcomingList = (ListView) mUpcomingListView.findViewById(R.id.upcoming_listview);

        mUpcomingList.setEmptyView(mUpcomingListView.findViewById(R.id.empty));
    }

    private void showUpcoming() 
    {
    	// The ListView is changed only inside the posted runnable, since Android views must be
    	// touched on the thread that owns them.
    	mHandler.post(new Runnable(){
			
			@Override
			public void run()
			{
		        mUpcomingList.setAdapter(mUpcomingListAdapter);
		        mUpcomingList.setOnItemClickListener(mUpcomingListAdapter);
			}
    	});
    }
}
