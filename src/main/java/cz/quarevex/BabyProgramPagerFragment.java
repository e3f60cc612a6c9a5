/*
 * Shows baby program entries in a swipeable pager opened at one chosen entry. onCreateLoader turns
 * the id or serverId argument into an ItemPositionLoader, whose result carries a cursor and the
 * chosen entry's position. onLoadFinished builds the pager adapter from them, or, when the entry
 * is not found, asks the activity to replace this fragment with the list fragment. The current
 * page is kept in two places. Instance state holds it as pos, which onCreateView reads back. The
 * arguments bundle holds it as currentItem, written in onPause and applied in onResume.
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

import com.google.b.a.a.j;

import cz.rallazo.BabyProgramPagerAdapter;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseOfferShareFragment;
import cz.quarevex.base.FragmentMarker;
import cz.velrelor.ItemPositionLoader;
import cz.velrelor.base.BaseLoader;

public class BabyProgramPagerFragment extends BaseOfferShareFragment
    implements LoaderManager.LoaderCallbacks, FragmentMarker
{

    /**
     * -1 means no position was restored. The pager then starts at pagerAdapter.getSelectedPosition().
     */
    int savedPosition = -1;
    private View rootView;
    private Handler handler = new Handler();
    /**
     * Read back from instance state. When it is true there, onActivityCreated does not start the
     * loader.
     */
    private boolean dataLoaded;

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        BaseLoader.BasicResponse<ItemPositionLoader.ItemPositionResult> response = (BaseLoader.BasicResponse<ItemPositionLoader.ItemPositionResult>)data;
        // A failed response leaves the pager without an adapter.
        if (response.isOk())
        {
            if (response.getData().position == -1)
            {
                // The replacement is posted to the handler so it runs after this loader callback
                // returns, not inside it.
                handler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        // By the time the posted task runs, the fragment may have been detached.
                        if (getActivity() != null)
                        {
                            ((BaseFragmentActivity)getActivity()).replaceFragment(new BabyProgramListFragment());
                        }
                    }
                });
            } else
            {
                pagerAdapter = new BabyProgramPagerAdapter(getChildFragmentManager(), response.getData().position,
                    response.getData().cursor);
                pager.setAdapter(pagerAdapter);
                // Without a restored page, the pager opens at the position the adapter reports as
                // selected. Otherwise it returns to the page saved in onSaveInstanceState.
                if (savedPosition == -1)
                {
                    pager.setCurrentItem(pagerAdapter.getSelectedPosition());
                } else
                {
                    pager.setCurrentItem(savedPosition);
                }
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
        // With an empty back stack there is no previous screen to return to, so the list is shown
        // in place of this fragment.
        if (((BaseFragmentActivity)getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            ((BaseFragmentActivity)getActivity()).replaceFragment(new BabyProgramListFragment());
        } else
        {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_price_actions_pager, container, false);
        pager = (ViewPager)rootView.findViewById(R.id.pager);
        if (savedInstanceState == null)
        {
            dataLoaded = false;
        } else
        {
            dataLoaded = savedInstanceState.getBoolean("dataLoaded");
            savedPosition = savedInstanceState.getInt("pos");
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                j.b().a("ui", "ui_event", "baby_program_scroll");
            }
        });
        return rootView;
    }

    @Override
    public Loader<BaseLoader.BasicResponse<ItemPositionLoader.ItemPositionResult>> onCreateLoader(int id, Bundle args)
    {
        // Missing keys read as -1. With no local id, the server id is used for the lookup, and the
        // loader's flag is true only when no server id was given. For example, createArguments(42,
        // null) gives id 42 with true, and createArguments(null, 7) gives 7 with false.
        long itemId = getArguments().getLong("id", -1L);
        long serverId = getArguments().getLong("serverId", -1L);
        if (itemId == -1L)
        {
            itemId = serverId;
        }
        return new ItemPositionLoader(getActivity(), itemId, serverId == -1L);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    public static Bundle createArguments(Long id, Long serverId)
    {
        // Null ids are left out of the bundle, so the reads in onCreateLoader fall back to -1.
        Bundle args = new Bundle();
        if (id != null)
        {
            args.putLong("id", id);
        }
        if (serverId != null)
        {
            args.putLong("serverId", serverId);
        }
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null || !dataLoaded)
        {
            // forceLoad starts fetching right away instead of relying on the loader to start
            // itself.
            getLoaderManager().initLoader(1, null, this).forceLoad();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dataLoaded", dataLoaded);
        if (pager != null)
        {
            outState.putInt("pos", pager.getCurrentItem());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (pager != null)
        {
            // The arguments bundle stays with this fragment instance, so onResume can set the
            // pager back to this page.
            getArguments().putInt("currentItem", pager.getCurrentItem());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (pager != null)
        {
            // Page 0 is used when the fragment has never been paused. On the first resume the
            // pager may have no adapter yet.
            pager.setCurrentItem(getArguments().getInt("currentItem", 0));
        }
    }

}
