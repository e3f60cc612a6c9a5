/*
 * Base for offer list screens: each subclass supplies the loader id, onCreateLoader and whether
 * the list is long-term. The loader's Cursor is swapped into a SimplePriceActionAdapter, and
 * setListShown switches between the list and the progress bar, with the empty or error text shown
 * afterwards where needed. A broadcast receiver, registered in onResume and unregistered in
 * onPause, listens for completed offer downloads and can show a download error. Tapping a row
 * opens PriceActionsDetailPagerFragment for that row id.
 */
package cz.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.App;
import cz.alrevo.base.BaseFragmentActivity;
import cz.rallazo.SimplePriceActionAdapter;
import cz.eman.ross.R;
import cz.quarevex.base.BaseListFragment;
import cz.ixvito.UpdateService;

public abstract class PriceActionListBase extends BaseListFragment implements
        LoaderManager.LoaderCallbacks {

    protected ListView listView;
    protected SimplePriceActionAdapter adapter;
    protected View rootView = null;

    private ProgressBar progressBar;
    private TextView emptyList;

    /**
     * When the offer download finishes, the list is shown and the download error can appear. An
     * IllegalStateException raised by the list calls is ignored.
     */
    private BroadcastReceiver dataReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAdded())
                return;
            try {

                // The list is shown first even after a successful download, so the loader's cursor
                // can fill it in.
                setListShown(true);

                // The error shows only when "offers" has never been updated and the intent reports
                // failure. A missing "success" extra counts as success.
                if ((App.getInstance().getLastUpdate("offers") <= 0L)
                        && !intent.getBooleanExtra(UpdateService.SUCCESS_KEY, true)) {
                    // Clearing the cursor empties the list before the error text appears.
                    adapter.swapCursor(null);
                    emptyList.setVisibility(View.VISIBLE);
                    emptyList.setText(R.string.downloadingError);
                }
            }catch (IllegalStateException ignored) {

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_price_action_list, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        emptyList = (TextView) rootView.findViewById(android.R.id.empty);
        progressBar = (ProgressBar) rootView.findViewById(android.R.id.progress);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress spinner shows until the first load result arrives.
        setListShown(false);
        onStart();
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        getLoaderManager().initLoader(getLoaderId(), null, this);
        // The action string is ACTION_DATA_DOWNLOADED with OFFERS_UPDATE appended, so only offer
        // downloads reach the receiver.
        getActivity().registerReceiver(
                dataReceiver, new IntentFilter(UpdateService.ACTION_DATA_DOWNLOADED + UpdateService.OFFERS_UPDATE));
    }

    @Override
    public void onPause() {

        // The check skips unregistering when the fragment is no longer attached to an activity.
        if(getActivity()!=null)
            getActivity().unregisterReceiver(dataReceiver);

        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before any loader result, and onLoadFinished relies on that through
        // its null check.
        adapter = new SimplePriceActionAdapter(getActivity());
        setListAdapter(adapter);
    };

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The clicked row id is passed as the local id, with no server id, so the pager's loader
        // looks the offer up by that id.
        Bundle args = PriceActionsDetailPagerFragment.createArguments(id, isLongTerm(), null);
        PriceActionsDetailPagerFragment fragment = new PriceActionsDetailPagerFragment();
        fragment.setArguments(args);

        ((BaseFragmentActivity)getActivity()).pushFragment(fragment);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        if (adapter != null) {
            adapter.swapCursor(cursor);

            if (cursor.getCount() == 0) {
                // An empty cursor keeps the progress while loadingUpdate is 1 to 8. At 0 or 9, for
                // example, the empty view shows: its default text if offers were ever updated,
                // otherwise the download error.
                if (App.getInstance().loadingUpdate > UpdateService.OFFERS_UPDATE || App.getInstance().loadingUpdate <= 0) {
                    // setListShown(true) hides the empty view, so making it visible has to come
                    // after that call.
                    if (App.getInstance().getLastUpdate("offers") > 0L) {
                        setListShown(true);
                        emptyList.setVisibility(View.VISIBLE);
                    } else {
                        setListShown(true);
                        emptyList.setText(R.string.downloadingError);
                        emptyList.setVisibility(View.VISIBLE);
                    }
                } else
                    setListShown(false);
            } else {
                setListShown(true);
            }
        }
    }

    @Override
    protected final void onHomePressed() {

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Releases the cursor so the adapter stops using it.
        adapter.swapCursor(null);
    }

    @Override
    public void setListShown(boolean show) {
        // Exactly one of the list and the progress bar is visible. The empty text is always hidden
        // here, and callers show it afterwards.
        if (show) {
            getListView().setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyList.setVisibility(View.GONE);
        } else {
            getListView().setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            emptyList.setVisibility(View.GONE);
        }
    }

    /**
     * This id is passed to initLoader in onResume.
     */
    public abstract int getLoaderId();

    /**
     * Passed as "longTerm" in the pager's arguments when an item is tapped.
     */
    public abstract boolean isLongTerm();

}
