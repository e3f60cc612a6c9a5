/*
 * Pages through offer details, starting at the offer given by a local or a server id. Loader 1
 * (LongtermPositionLoader) returns a cursor and the position of that offer. Position -1 replaces
 * this screen with PriceActionsFragment. Otherwise the cursor feeds a
 * PriceActionDetailPagerAdapter and the pager selects a page. The current page is saved as "pos"
 * in the instance state and as "currentItem" in the arguments, which onResume restores.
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
import android.widget.ProgressBar;

import com.google.b.a.a.j;

import cz.alrevo.base.BaseFragmentActivity;
import cz.rallazo.PriceActionDetailPagerAdapter;
import cz.eman.ross.R;
import cz.quarevex.base.BaseOfferShareFragment;
import cz.quarevex.base.FragmentMarker;
import cz.velrelor.LongtermPositionLoader;
import cz.velrelor.base.BaseLoader;

public class PriceActionsDetailPagerFragment extends BaseOfferShareFragment implements LoaderManager.LoaderCallbacks, FragmentMarker {

    private ProgressBar progress;
    private View rootView;
    /**
     * -1 means there is no saved page. onCreateView sets it from the saved "pos" after recreation.
     */
    int initialPosition = -1;
    /**
     * Read from the saved state, it decides whether onActivityCreated starts the loader again.
     */
    private boolean dataLoaded;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        BaseLoader.BasicResponse<LongtermPositionLoader.LongtermPositionResult> response = (BaseLoader.BasicResponse<LongtermPositionLoader.LongtermPositionResult>) data;
        if (response.isOk()) {
            // Position -1 means the offer is not in the results. The replacement is posted because
            // fragment transactions are not allowed inside onLoadFinished, and the return leaves
            // the progress visible until it happens.
            if (response.getData().position == -1) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity()!=null)
                            ((BaseFragmentActivity) getActivity()).replaceFragment(new PriceActionsFragment());
                    }
                });
                return;
            }
            // pager and pagerAdapter are fields inherited from BaseOfferShareFragment.
            pagerAdapter = new PriceActionDetailPagerAdapter(getChildFragmentManager(), response.getData().position, response.getData().cursor);
            pager.setAdapter(pagerAdapter);

            // -1 means there is no saved page, so the pager opens at the adapter's getSelectedPosition().
            // After recreation it returns to the saved "pos".
            if (initialPosition == -1) {
                pager.setCurrentItem(pagerAdapter.getSelectedPosition());
            } else {
                pager.setCurrentItem(initialPosition);
            }
            if(getSherlockActivity()!=null)
                getSherlockActivity().supportInvalidateOptionsMenu();
        }
        // These lines also run when the response is not ok, and the pager is then shown without an
        // adapter.
        progress.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    public PriceActionsDetailPagerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the share menu of the base class is built for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_price_actions_pager, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        if(savedInstanceState==null)
            dataLoaded = false;
        else {
            dataLoaded = savedInstanceState.getBoolean("dataLoaded");
            // getInt returns 0 when "pos" was not saved, for example when onSaveInstanceState ran
            // while pager was null.
            initialPosition = savedInstanceState.getInt("pos");
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The menu is rebuilt for the newly selected offer.
                if(getSherlockActivity()!=null)
                    getSherlockActivity().supportInvalidateOptionsMenu();
                j.b().a("ui", "ui_event", "offer_scroll");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootView;
    }

    @Override
    public Loader<BaseLoader.BasicResponse<LongtermPositionLoader.LongtermPositionResult>> onCreateLoader(int id, Bundle args) {
        // The local "id" wins. When it is absent (-1), "serverId" is used. The last flag is true
        // when no server id was given. For example, createArguments(5L, false, null) gives 5, false,
        // true.
        long itemId = getArguments().getLong("id", -1);
        long serverId = getArguments().getLong("serverId", -1);


        return new LongtermPositionLoader(getActivity(), itemId==-1?serverId:itemId, getArguments().getBoolean("longTerm"), serverId==-1);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * A null id or serverId is left out of the bundle, so onCreateLoader reads -1 for it.
     */
    public static Bundle createArguments(Long id, boolean longTermPosition, Long serverId) {
        Bundle fragmentArguments = new Bundle();
        if (id != null)
            fragmentArguments.putLong("id", id);

        if (serverId!= null)
            fragmentArguments.putLong("serverId", serverId);

        fragmentArguments.putBoolean("longTerm", longTermPosition);
        return fragmentArguments;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // forceLoad starts the load at once. Without it, initLoader alone could return an existing
        // loader that does not deliver again.
        if(savedInstanceState == null || !dataLoaded) {
            progress.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
            getLoaderManager().initLoader(1, null, this).forceLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dataLoaded", dataLoaded);
        // "pos" feeds initialPosition when the fragment is recreated.
        if (pager != null)
            outState.putInt("pos", pager.getCurrentItem());
    }
    @Override
    protected final String getTitle() {
        return getString(R.string.action_prices);
    }

    @Override
    protected final void onHomePressed() {
        // With an empty back stack there is no screen to go back to, so the offer list replaces
        // this one.
        if (((BaseFragmentActivity)getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0)  {
            ((BaseFragmentActivity) getActivity()).replaceFragment(new PriceActionsFragment());
        } else
            getActivity().onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume restores "currentItem", defaulting to page 0. When the loader result arrives
        // later, onLoadFinished sets the page again.
        if (pager != null)
            getArguments().putInt("currentItem", pager.getCurrentItem());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pager != null)
            pager.setCurrentItem(getArguments().getInt("currentItem", 0));
    }

}
