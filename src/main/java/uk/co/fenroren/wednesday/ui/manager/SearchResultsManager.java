/*
 * Runs a free-text search or a people search and shows the results in a list. Each search clears
 * the list, shows the waiting view and gets a new number from a counter. It then builds a
 * SearchAdapter from the mDataManager query on a new thread and posts it back through mHandler. A
 * posted result is applied only if its number still equals the counter, so an older search that
 * finishes late cannot replace a newer one. A result with no rows swaps the list and waiting view
 * for the no-result text.
 */
package uk.co.fenroren.wednesday.ui.manager;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.R;
import uk.co.fenroren.wednesday.debug.Debug;
import uk.co.fenroren.wednesday.ui.GenericScreenManager;
import uk.co.fenroren.wednesday.ui.adapter.SearchAdapter;

public class SearchResultsManager extends GenericScreenManager  {

    private static final String TAG = "SEARCH_MANAGER";

    private ListView mList;
    private View mWaitingView;
    private TextView mNoResultText;

    private SearchAdapter mSearchAdapter = null;
    // Counts the searches started; only the last one's results are shown
    private int mnSearchCount = 0;

    public SearchResultsManager(Context context, View rootView) {
        super(context);
        initView(rootView);
    }

    //-----------------------------------------------------------
    // INIT VIEW
    //-----------------------------------------------------------

    private void initView(View rootView) {

        mWaitingView = rootView.findViewById(R.id.search_empty);

        mList = (ListView)rootView.findViewById(R.id.search_listview);
        // A ListView shows its empty view while its adapter is null or has no items, so clearing
        // the adapter in startSearch is enough to bring the waiting view back.
        mList.setEmptyView(mWaitingView);

        mNoResultText = (TextView)rootView.findViewById(R.id.search_no_result);
        mNoResultText.setTypeface(MainActivity.getOrangeFont(true));
        // Kept hidden until a search comes back with zero rows.
        mNoResultText.setVisibility(View.GONE);
    }

    //-----------------------------------------------------------
    // SERVICE CALL
    //-----------------------------------------------------------

    /**
     * Undoes the no-result state left by an earlier empty search before a new query starts, and
     * returns the new search's number.
     */
    private int startSearch() {
        // The empty-result branch of setSearchView left the list and waiting view GONE, so both
        // must be visible again before the next search.
        mList.setVisibility(View.VISIBLE);
        mWaitingView.setVisibility(View.VISIBLE);
        mNoResultText.setVisibility(View.GONE);
        // A null adapter drops the previous results and lets the list fall back to its empty view
        // while the new query runs.
        mList.setAdapter(null);
        // Pre-increment, so the first search is number 1 and each later search gets the next
        // number.
        return ++mnSearchCount;
    }

    public void initSearch(final String searchQuery) {
        // Captured before the thread starts. If the user searches "a" and then "b", they get
        // numbers 1 and 2; if "a" finishes last, its 1 no longer matches the counter and its
        // adapter is dropped.
        final int search = startSearch();

        new Thread() {
            @Override
            public void run() {
                // Both the query and the adapter construction run on the worker thread, off the
                // thread that started the search.
                setSearchView(search, new SearchAdapter(mContext, mDataManager.search(searchQuery)));
            }
        }.start();
    }

    public void initPeopleSearch(final String name) {
        final int search = startSearch();

        new Thread() {
            @Override
            public void run() {
                setSearchView(search, new SearchAdapter(mContext, mDataManager.searchPeople(name)));
            }
        }.start();
    }

    /**
     * The adapter is kept and shown on the UI thread, unless a later search has started since.
     */
    protected void setSearchView(final int search, final SearchAdapter searchAdapter) {
        Debug.debugTemporary(TAG, "setSearchView");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (search != mnSearchCount)
                    return;
                mSearchAdapter = searchAdapter;
                // A count of zero leaves no adapter on the list and shows the no-result state
                // instead.
                if(mSearchAdapter.getCount()>0) {
                    Debug.debugTemporary(TAG, "111");
                    mList.setAdapter(mSearchAdapter);
                    // The adapter also serves as the item click listener, so taps on a row are
                    // handled by the same object that supplies the rows.
                    mList.setOnItemClickListener(mSearchAdapter);
                } else {
                    Debug.debugTemporary(TAG, "222");
                    mList.setVisibility(View.GONE);
                    mWaitingView.setVisibility(View.GONE);
                    mNoResultText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
