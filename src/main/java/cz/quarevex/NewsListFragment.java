/*
 * Shows the news list from DataProvider.newsUri, newest "published" first, through a CursorLoader
 * feeding NewsAdapter, and switches between the list, a progress bar and an empty or error text.
 * The choice depends on the cursor's row count, App's loadingUpdate value and the last recorded
 * "news" update time. While resumed, it also listens for UpdateService's news broadcast and shows
 * the download error when a failed download finds no earlier update. Tapping a row opens
 * NewsPagerFragment for that row id. setListShown relies on progressBar and emptyView, so
 * onCreateView must run before any loader or receiver callback touches them.
 */
package cz.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.App;
import cz.rallazo.NewsAdapter;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseListFragment;
import cz.evsarix.DataProvider;
import cz.ixvito.UpdateService;

public class NewsListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Created in onCreate; its cursor is replaced by onLoadFinished, onLoaderReset and the
     * download receiver.
     */
    private NewsAdapter adapter;

    private View rootView = null;

    private ProgressBar progressBar;
    private TextView emptyView;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader built in onCreateLoader is a CursorLoader, so data is always a Cursor here.
        Cursor cursor = (Cursor) data;

        if (adapter != null) {
            adapter.swapCursor(cursor);
            // An empty cursor has three outcomes: plain empty text, the download error, or the
            // progress bar while an update is running.
            if (cursor.getCount() == 0) {
                // keep showing progress while a download is still running
                if (App.getInstance().loadingUpdate > UpdateService.NEWS_UPDATE || App.getInstance().loadingUpdate <= 0) {
                    // An empty result with an earlier successful update shows the plain empty
                    // text. With no update ever recorded it shows the download error. The progress
                    // bar stays only while loadingUpdate is 1 to 4.
                    if (App.getInstance().getLastUpdate("news") > 0) {
                        this.setListShown(true);
                        // setListShown(true) always hides emptyView, so the empty text has to be
                        // made visible after that call.
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else {
                        this.setListShown(true);
                        emptyView.setText(R.string.downloadingError);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    this.setListShown(false);
                }
            }
            else {
                this.setListShown(true);
            }
        }
    }


    @Override
    protected final String getTitle() {
        return getString(R.string.news);
    }


    @Override
    protected final void onHomePressed() {
        goToDashboard();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_news_list, container, false);

        progressBar = (ProgressBar) rootView.findViewById(android.R.id.progress);
        emptyView = (TextView) rootView.findViewById(android.R.id.empty);

        return rootView;

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the adapter exists before any loader callback can swap a cursor into it.
        adapter = new NewsAdapter(getActivity());
        this.setListAdapter(adapter);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader keeps an existing loader with id 21 across resumes. onCreateLoader, which
        // shows the progress bar, runs only when no such loader exists yet.
        getLoaderManager().initLoader(21, null, this);
        // The action is ACTION_DATA_DOWNLOADED with NEWS_UPDATE appended, so only news download
        // broadcasts arrive. The registration is paired with the unregister in onPause.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(UpdateService.ACTION_DATA_DOWNLOADED + UpdateService.NEWS_UPDATE));
    }


    @Override
    public void onPause() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        super.onPause();

    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                setListShown(true);
                // SUCCESS_KEY defaults to true, so a broadcast without it counts as success. The
                // list is cleared only when no news update was ever recorded and the extra is
                // false.
                if (App.getInstance().getLastUpdate("news") <= 0L && !intent.getBooleanExtra(UpdateService.SUCCESS_KEY, true)) {
                    adapter.swapCursor(null);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.downloadingError);

                }
            }
        }
    };


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Only the row id is passed; the null serverId leaves that key out of the bundle.
        Bundle arguments = NewsPagerFragment.createArguments(id, null);

        Fragment fragment = new NewsPagerFragment();
        fragment.setArguments(arguments);

        ((BaseFragmentActivity) getActivity()).pushFragment(fragment);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        setListShown(false);
        return new CursorLoader(getActivity(), DataProvider.newsUri, null, null, null, "published desc");
    }


    @Override
    public void onLoaderReset(Loader loader) {
        adapter.swapCursor(null);
    }


    /**
     * Both branches hide emptyView, so callers that want the empty or error text must show it
     * after calling this.
     */
    @Override
    public void setListShown(boolean shown) {
        if (shown) {
            getListView().setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        } else {
            getListView().setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


}
