/*
 * Lists baby program entries read from the content provider through a CursorLoader. A progress bar
 * shows while loading, and an empty view shows either when there are no entries or when a download
 * failed. The loader and a download broadcast receiver are both started in onResume, and the
 * receiver is unregistered in onPause. onLoadFinished and the receiver each call setListShown, and
 * the receiver can turn an empty screen into an error message. Tapping a row pushes a pager
 * fragment opened at that row's id, and an options item pushes an info fragment.
 */
package cz.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import app.App;
import cz.rallazo.PriceActionAdapter;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseListFragment;
import cz.evsarix.DataProvider;
import cz.ixvito.UpdateService;

public class BabyProgramListFragment extends BaseListFragment
    implements LoaderManager.LoaderCallbacks
{

    /**
     * The progress bar and empty view are looked up in onCreateView. setListShown switches between
     * them and the list, so it needs onCreateView to have run.
     */
    private ProgressBar progressBar;
    private TextView emptyView;
    private PriceActionAdapter adapter;
    private View rootView = null;
    // BROADCAST RECEIVER FOR DATA DOWNLOAD
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The broadcast can arrive while the fragment is not attached, when its list and views
            // may not be usable.
            if (isAdded())
            {
                setListShown(true);
                // The error shows only when no update time has been recorded and the intent
                // reports failure. An intent without the success extra counts as success, so it
                // just reveals the list.
                if (App.getInstance().getLastUpdate("baby_program") <= 0L && !intent.getBooleanExtra(UpdateService.SUCCESS_KEY, true))
                {
                    // Dropping the cursor leaves the error text as the only content.
                    adapter.swapCursor(null);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.downloadingError);
                }
            }
        }
    };

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // The raw loader interface delivers an Object; the loader built in onCreateLoader yields a
        // Cursor.
        Cursor cursor = (Cursor)data;
        if (adapter != null)
        {
            adapter.swapCursor(cursor);
            if (cursor.getCount() == 0)
            {
                // An empty cursor while loadingUpdate is in 1..32 keeps the spinner up and waits for
                // the download broadcast to end it.
                if (App.getInstance().loadingUpdate <= UpdateService.BABY_PROGRAM_UPDATE && App.getInstance().loadingUpdate > 0)
                {
                    setListShown(false);
                } else
                if (App.getInstance().getLastUpdate("baby_program") > 0L)
                {
                    // A recorded update time means data was fetched before, so an empty cursor is
                    // shown as plain emptiness. The empty view is made visible after setListShown,
                    // because setListShown hides it.
                    setListShown(true);
                    emptyView.setVisibility(View.VISIBLE);
                } else
                {
                    // No update is running and none ever succeeded, so the empty cursor is
                    // reported as a download error.
                    setListShown(true);
                    emptyView.setText(R.string.downloadingError);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else
            {
                setListShown(true);
            }
        }
    }

    @Override
    protected final String getTitle()
    {
        return getString(R.string.babyProgram);
    }

    @Override
    protected final void onHomePressed()
    {
        goToDashboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_baby_program_list, container, false);
        progressBar = (ProgressBar)rootView.findViewById(android.R.id.progress);
        emptyView = (TextView)rootView.findViewById(android.R.id.empty);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        adapter = new PriceActionAdapter(getActivity());
        setListAdapter(adapter);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem infoItem = menu.add(R.string.babyProgramInfo);
        infoItem.setIcon(R.drawable.ic_action_info);
        infoItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                ((BaseFragmentActivity)getActivity()).pushFragment(new BabyProgramInfoFragment());
                return false;
            }
        });
        infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loader id 1 is reused on each resume, so an existing loader keeps its query rather than
        // a new one being created.
        getLoaderManager().initLoader(1, null, this);
        // The action is the download action with the baby program update constant appended, so
        // only that update's broadcasts reach the receiver.
        getActivity().registerReceiver(
            downloadReceiver, new IntentFilter(UpdateService.ACTION_DATA_DOWNLOADED + UpdateService.BABY_PROGRAM_UPDATE));
    }

    @Override
    public void onPause()
    {
        if (getActivity() != null)
        {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onPause();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        super.onListItemClick(listView, view, position, id);
        // The row id goes in as the local id with no server id, so the pager's loader gets this id
        // with its flag set to true.
        Bundle args = BabyProgramPagerFragment.createArguments(id, null);
        BabyProgramPagerFragment fragment = new BabyProgramPagerFragment();
        fragment.setArguments(args);
        ((BaseFragmentActivity)getActivity()).pushFragment(fragment);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Hides the list behind the progress bar until the query result arrives.
        setListShown(false);
        // Sticky entries come first, then the newest validity start, the shorter duration and the
        // most recent update.
        return new CursorLoader(getActivity(), DataProvider.babyProgramUri, null, null, null, "sticky desc, validFrom desc, duration asc, updatedAt desc");
    }

    @Override
    public void setListShown(boolean shown)
    {
        // Both branches hide the empty view, so callers that want it shown must set it visible
        // after calling this.
        if (shown)
        {
            getListView().setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else
        {
            getListView().setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        // Releases the adapter's cursor when the loader's data becomes invalid.
        adapter.swapCursor(null);
    }

}
