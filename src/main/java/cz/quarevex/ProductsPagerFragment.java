/*
 * Pages through products, starting at the one picked by a local or server id. onActivityCreated
 * starts an ArticlePositionLoader, and onLoadFinished uses its cursor and start position to build
 * a ProductPagerAdapter. If the start position is -1, it falls back to the product list instead.
 * The action bar holds previous and next arrows and a disabled "n/total" counter. The menu is
 * rebuilt on each page change and after loading. The current page is saved in the instance state
 * as pendingPosition, which wins over the loader's position once the data arrives.
 */
package cz.quarevex;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.b.a.a.j;

import cz.rallazo.ProductPagerAdapter;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.quarevex.base.FragmentMarker;
import cz.velrelor.base.BaseLoader;
import cz.velrelor.ArticlePositionLoader;
import cz.welrolor.entity.CursorResponse;

public class ProductsPagerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, FragmentMarker {

	/**
	 * Null until a successful load; while it is null, onPrepareOptionsMenu hides all three menu
	 * items.
	 */
	public ProductPagerAdapter adapter;
	private View view;
	private ViewPager pager;
	private boolean dataLoaded;
	/**
	 * -1 means no restored page; a saved "pos" waits here until the adapter exists.
	 */
	int pendingPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_price_actions_pager, container, false);
		pager = (ViewPager) view.findViewById(R.id.pager);

		if (savedInstanceState == null) {
			dataLoaded = false;
		} else {
			dataLoaded = savedInstanceState.getBoolean("dataLoaded");
			pendingPosition = savedInstanceState.getInt("pos");
		}

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Rebuilds the menu so the counter and arrow states follow the new page; the
				// activity may be null if the fragment is detached.
				if (getSherlockActivity() != null)
					getSherlockActivity().supportInvalidateOptionsMenu();

				j.b().a("ui", "ui_event", "products_scroll");
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		return view;
	}

	@Override
	protected final String getTitle() {
		return getString(R.string.products);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected final void onHomePressed() {
		if (((BaseFragmentActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0) {
			((BaseFragmentActivity) getActivity()).replaceFragment(new ProductListFragment());
		} else
			getActivity().onBackPressed();
	};

	/**
	 * A null id is left out of the bundle, so onCreateLoader's -1 default applies to it.
	 */
	public static Bundle createArguments(Long id, Long serverId) {
		Bundle args = new Bundle();
		if (id != null)
			args.putLong("id", id);
		if (serverId != null)
			args.putLong("serverId", serverId);
		return args;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null || !dataLoaded) {
			// forceLoad starts a load right away, even when a loader with id 1 already exists.
			getLoaderManager().initLoader(1, null, this).forceLoad();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("dataLoaded", dataLoaded);
		// pager is null until onCreateView has run.
		if (pager != null)
			outState.putInt("pos", pager.getCurrentItem());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Ids 0 (previous), 1 (next) and 2 (counter) are the keys that onPrepareOptionsMenu and
		// onOptionsItemSelected use; the counter is added between the arrows and only serves as a
		// label.
		MenuItem previous = menu.add(Menu.NONE, 0, Menu.NONE, R.string.previous);
		previous.setIcon(R.drawable.ic_arrow_prev);
		previous.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem counter = menu.add(Menu.NONE, 2, Menu.NONE, R.string.next);
		counter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		counter.setEnabled(false);

		MenuItem next = menu.add(Menu.NONE, 1, Menu.NONE, R.string.next);
		next.setIcon(R.drawable.ic_arrow_next);
		next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	};

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);

		MenuItem previous = menu.findItem(0);
		MenuItem next = menu.findItem(1);
		MenuItem counter = menu.findItem(2);

		if (adapter == null || pager == null || pager.getAdapter() == null) {
			previous.setVisible(false);
			next.setVisible(false);
			counter.setVisible(false);
			return;
		}

		if (adapter != null) {
			counter.setVisible(true);
			// Pages count from 0, so the third of 10 pages shows "3/10"; previous is disabled on
			// page 0, and next on page 9 of 10.
			counter.setTitle(pager.getCurrentItem() + 1 + "/" + adapter.getCount());
			previous.setEnabled(pager.getCurrentItem() > 0);
			next.setEnabled(pager.getCurrentItem() < adapter.getCount() - 1);
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			if (pager != null && adapter != null) {
				// Steps back one page; this item is disabled on the first page.
				pager.setCurrentItem(pager.getCurrentItem() - 1);
				j.b().a("ui", "actionbar_button_press", "products_scroll_prev");
			}
			break;
		case 1:
			if (pager != null && adapter != null) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				j.b().a("ui", "actionbar_button_press", "products_scroll_next");
			}
			break;
		// The counter is disabled and does nothing.
		case 2:
			break;
		}

		return super.onOptionsItemSelected(item);
	};

	@Override
	public Loader<BaseLoader.BasicResponse<CursorResponse>> onCreateLoader(int id, Bundle args) {
		// -1 marks a missing argument; "id" wins over "serverId". Only "id" 7 gives itemId 7 with
		// flag true; only "serverId" 42 gives itemId 42 with flag false.
		final long localId = getArguments().getLong("id", -1);
		final long serverId = getArguments().getLong("serverId", -1);
		final long itemId = localId != -1 ? localId : serverId;

		// With neither argument, itemId is -1 and the flag is true.
		return new ArticlePositionLoader(getActivity(), itemId, serverId == -1);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		BaseLoader.BasicResponse<CursorResponse> response = (BaseLoader.BasicResponse<CursorResponse>) data;
		// A response that is not OK leaves the pager without an adapter, so the menu stays hidden.
		if (response.isOk())
			if (response.getData().initPos == -1)
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						// By the time the posted task runs, the fragment may already be detached.
						if (getActivity() != null) {
							((BaseFragmentActivity) getActivity()).replaceFragment(new ProductListFragment());
						}
					}
				});
			else {
				adapter = new ProductPagerAdapter(getChildFragmentManager(), response.getData().initPos,
						response.getData().cursor);
				pager.setAdapter(adapter);
				// A page restored from saved state wins over the adapter's selectedPosition.
				if (pendingPosition == -1)
					pager.setCurrentItem(adapter.selectedPosition);
				else
					pager.setCurrentItem(pendingPosition);

				// Refreshes the menu now that the adapter exists, so the counter and arrows
				// appear.
				if (getSherlockActivity() != null)
					getSherlockActivity().supportInvalidateOptionsMenu();
			}
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}
}
