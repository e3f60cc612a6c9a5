/*
 * Shows price actions as pages in a ViewPager backed by an ActionTabsAdapter, with the tab
 * indicator hidden. When the arguments hold "longterm" true, the second page opens first.
 * createArguments builds that bundle, and the home action returns to the dashboard.
 */
package cz.quarevex;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.TabPageIndicator;

import cz.rallazo.ActionTabsAdapter;
import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;

public class PriceActionsFragment extends BaseFragment {

	/**
	 * Reassigned on every onCreateView and shared by all instances, so it holds the adapter of the
	 * most recently built view.
	 */
	public static ActionTabsAdapter adapter;

	@Override
	protected final String getTitle() {
		return getString(R.string.action_prices);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	private ViewPager pager;
	private TabPageIndicator indicator;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_price_actions, container, false);
		pager = (ViewPager) view.findViewById(R.id.pager);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// The indicator is wired to the pager below but stays hidden, so the page changes only by
		// swiping or by setCurrentItem.
		indicator.setVisibility(View.GONE);

		adapter = new ActionTabsAdapter(getChildFragmentManager(), getActivity());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		
		Bundle args = getArguments();
		if (args != null) {
			boolean longTerm = args.getBoolean("longterm", false);
			if (longTerm) {
				// Index 1 is the second page; with "longterm" false or no arguments at all, the
				// pager keeps its default first page.
				pager.setCurrentItem(1);
			}
		}
		return view;
	}

	@Override
	protected final void onHomePressed() {
		goToDashboard();
	}

	/**
	 * The "longterm" key must match the one read in onCreateView.
	 */
	public static Bundle createArguments(boolean longTerm) {
		Bundle args = new Bundle();
		args.putBoolean("longterm", longTerm);
		return args;
	}
}
