/*
 * Lists products from DataProvider.productsUri through a CursorLoader, newest "published" first.
 * Its own setListShown switches between a spinner, the list and the empty or error text. A
 * broadcast receiver, registered in onResume and removed in onPause, handles the end of a products
 * download. onLoadFinished picks the spinner, the empty text or the error text from App's
 * loadingUpdate and last-update values. Tapping a row opens ProductsPagerFragment for that row's
 * id.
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
import cz.rallazo.ProductAdapter;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseListFragment;
import cz.evsarix.DataProvider;
import cz.ixvito.UpdateService;

public class ProductListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks {

	private ProductAdapter adapter;
	private ProgressBar progressBar;
	private TextView emptyView;
	private View view = null;

	@Override
	protected final String getTitle() {
		return getString(R.string.products);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The spinner shows as soon as a loader is created; onLoadFinished or the receiver reveal
		// the list again.
		setListShown(false);
		// A null projection returns all columns, and "published desc" puts the newest rows first.
		return new CursorLoader(getActivity(), DataProvider.productsUri, null, null, null, "published desc");
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips all view work when the fragment is no longer attached.
			if (isAdded()) {
				setListShown(true);
				// A missing SUCCESS_KEY counts as success (default true). So last update 0 with
				// the extra false shows the error, while any earlier update above 0 keeps the
				// current rows.
				if (App.getInstance().getLastUpdate("products") <= 0 && !intent.getBooleanExtra(UpdateService.SUCCESS_KEY, true)) {
					adapter.swapCursor(null);
					// Set after setListShown(true), because that call hides the empty text.
					emptyView.setVisibility(View.VISIBLE);
					emptyView.setText(R.string.downloadingError);
				}
			}
		}
	};

	
	@Override
	public void onLoadFinished(Loader loader, Object data) {
		final Cursor cursor = (Cursor) data;
		if (adapter != null) {
			adapter.swapCursor(cursor);
			if (cursor.getCount() == 0) {
				// An empty result with loadingUpdate from 1 to 16 inclusive keeps the spinner; 0 or
				// above 16 falls through to the empty or error message.
				if(App.getInstance().loadingUpdate <= UpdateService.PRODUCTS_UPDATE && App.getInstance().loadingUpdate > 0) {
					setListShown(false);
				} else if (App.getInstance().getLastUpdate("products") > 0) {
					setListShown(true);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					setListShown(true);
					emptyView.setText(R.string.downloadingError);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else
				setListShown(true);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's cursor because the loader is about to release it.
		adapter.swapCursor(null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_product_list, container, false);
		progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ProductAdapter(getActivity());
		setListAdapter(adapter);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// initLoader reuses an existing loader with id 25 and sends its last result again, so each
		// resume does not restart the query.
		getLoaderManager().initLoader(25, null, this);
		// The action joins ACTION_DATA_DOWNLOADED with PRODUCTS_UPDATE, so only the products
		// download broadcast matches; onPause unregisters it.
		getActivity().registerReceiver(receiver, new IntentFilter(UpdateService.ACTION_DATA_DOWNLOADED + UpdateService.PRODUCTS_UPDATE));
	}

	@Override
	public void onPause() {
		if (getActivity() != null)
			getActivity().unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	protected final void onHomePressed() {
		goToDashboard();
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// Passes the row id as the local "id" and no server id, so the pager's loader takes the
		// local-id branch.
		Bundle args = ProductsPagerFragment.createArguments(id, null);
		Fragment fragment = new ProductsPagerFragment();
		fragment.setArguments(args);
		((BaseFragmentActivity) getActivity()).pushFragment(fragment);
	}

	/**
	 * Every call hides the empty text, so callers that want it must make it visible after calling
	 * this.
	 */
	@Override
	public void setListShown(boolean show) {
		if (show) {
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
