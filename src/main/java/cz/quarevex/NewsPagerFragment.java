/*
 * Shows news details one per page in a ViewPager, with previous and next action bar items and a
 * disabled item that shows "current/total". Once the activity exists, it force-loads a
 * PublishedPositionLoader built from the "id" and "serverId" arguments, unless restored state says
 * data was already loaded. The response carries a cursor and an initial position. An initial
 * position of -1 replaces this fragment with NewsListFragment. Any other value builds a
 * NewsDetailPagerAdapter and moves to the restored page or the adapter's selected one. Each page
 * change and each finished load invalidates the menu, so onPrepareOptionsMenu recomputes the
 * counter and which arrows are enabled.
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

import cz.alrevo.base.BaseFragmentActivity;
import cz.rallazo.NewsDetailPagerAdapter;
import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.quarevex.base.FragmentMarker;
import cz.velrelor.PublishedPositionLoader;
import cz.velrelor.base.BaseLoader;
import cz.welrolor.entity.CursorResponse;

public class NewsPagerFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, FragmentMarker {

    private View rootView;
    private ViewPager pager;

    /**
     * Stays null until a load succeeds; the menu code hides or ignores its buttons while it is
     * null.
     */
    public NewsDetailPagerAdapter pagerAdapter;

    /**
     * Saved and restored with the instance state; when restored as true, onActivityCreated skips
     * the reload.
     */
    private boolean dataLoaded;

    /**
     * -1 means no page to restore; otherwise it holds the "pos" saved by onSaveInstanceState.
     */
    int pendingPosition = -1;


    /**
     * Used to run the fragment replacement and the menu refresh as later messages instead of
     * inside the loader callback.
     */
    private Handler handler = new Handler();


    @Override
    protected final String getTitle() {
        return getString(R.string.news);
    }


    @Override
    protected final void onHomePressed() {
        // With an empty back stack there is nothing to pop, so the list replaces this fragment
        // instead of leaving the activity.
        if (((BaseFragmentActivity) getActivity()).getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ((BaseFragmentActivity) getActivity()).replaceFragment(new NewsListFragment());
        }
        else {
            getActivity().onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        BaseLoader.BasicResponse<CursorResponse> response = (BaseLoader.BasicResponse<CursorResponse>) data;
        // A response that is not ok leaves the pager without an adapter, so onPrepareOptionsMenu
        // keeps all three items hidden.
        if (response.isOk()) {
            if (response.getData().initPos == -1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable can run after the fragment is detached, so a missing
                        // activity skips the replacement.
                        if (getActivity() != null) {
                            ((BaseFragmentActivity) getActivity()).replaceFragment(new NewsListFragment());
                        }
                    }
                });
            }
            else {
                pagerAdapter = new NewsDetailPagerAdapter(getChildFragmentManager(), response.getData().initPos, response.getData().cursor);
                pager.setAdapter(pagerAdapter);

                // A page restored from saved state wins over the adapter's selected position.
                if (pendingPosition == -1) {
                    pager.setCurrentItem(pagerAdapter.selectedPosition);
                }
                else {
                    pager.setCurrentItem(pendingPosition);

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getSherlockActivity() != null) {
                            getSherlockActivity().supportInvalidateOptionsMenu();
                            // Turning the options-menu flag off and on again, together with
                            // supportInvalidateOptionsMenu, makes the activity rebuild the menu so
                            // the counter matches the new adapter.
                            setHasOptionsMenu(false);
                            setHasOptionsMenu(true);
                        }
                    }
                });
            }
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_price_actions_pager, container, false);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // A fresh creation starts with nothing loaded; a recreation restores the flag and the page
        // to return to.
        if (savedInstanceState == null) {
            this.dataLoaded = false;
        }
        else {
            this.dataLoaded = savedInstanceState.getBoolean("dataLoaded");
            pendingPosition = savedInstanceState.getInt("pos");
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }


            @Override
            public void onPageSelected(int position) {
                if (getSherlockActivity() != null) {
                    getSherlockActivity().supportInvalidateOptionsMenu();
                    setHasOptionsMenu(false);
                    setHasOptionsMenu(true);
                }
                j.b().a("ui", "ui_event", "news_scroll");

            }


            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootView;
    }


    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        setHasOptionsMenu(false);
        setHasOptionsMenu(true);
    }


    @Override
    public Loader<BaseLoader.BasicResponse<CursorResponse>> onCreateLoader(int id, Bundle args) {
        // Missing keys read back as -1L, the same value createArguments leaves absent for a null
        // argument.
        long itemId = getArguments().getLong("id", -1L);
        long serverId = getArguments().getLong("serverId", -1L);


        // Example: createArguments(null, 77L) gives itemId 77, serverId 77 and a false flag;
        // createArguments(5L, null) gives itemId 5, serverId -1 and a true flag.
        if (itemId == -1) {
            itemId = serverId;
        }

        return new PublishedPositionLoader(getActivity(), itemId, serverId == -1);
    }


    @Override
    public void onLoaderReset(Loader loader) {
    }


    /**
     * Either argument may be null, and only non-null ones are stored, so a reader sees -1 for the
     * missing key.
     */
    public static Bundle createArguments(Long itemId, Long serverId) {
        Bundle bundle = new Bundle();
        if (itemId != null) {
            bundle.putLong("id", itemId);
        }
        if (serverId != null) {
            bundle.putLong("serverId", serverId);
        }
        return bundle;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null || !this.dataLoaded) {
            // forceLoad is needed to start this loader's work. With restored state and dataLoaded
            // true, no load is started here.
            getLoaderManager().initLoader(1, null, this).forceLoad();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("dataLoaded", this.dataLoaded);

        if (pager != null) {
            // pager is null if onCreateView never ran, and then no position is saved.
            outState.putInt("pos", pager.getCurrentItem());
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Items are added as previous (id 0), counter (id 2) and next (id 1). onPrepareOptionsMenu
        // and onOptionsItemSelected look them up by these ids.
        MenuItem prev = menu.add(Menu.NONE, 0, Menu.NONE, R.string.previous);
        prev.setIcon(R.drawable.ic_arrow_prev);
        prev.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // disabled item used only to display the "current/total" position
        MenuItem title = menu.add(Menu.NONE, 2, Menu.NONE, R.string.next);
        title.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        title.setEnabled(false);

        MenuItem next = menu.add(Menu.NONE, 1, Menu.NONE, R.string.next);
        next.setIcon(R.drawable.ic_arrow_next);
        next.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem previousButton = menu.findItem(0);
        MenuItem nextButton = menu.findItem(1);
        MenuItem titleButton = menu.findItem(2);

        // All three items stay hidden until an adapter has been set on the pager.
        if (pagerAdapter == null || pager == null || pager.getAdapter() == null) {
            previousButton.setVisible(false);
            nextButton.setVisible(false);
            titleButton.setVisible(false);
            return;
        }

        if (pagerAdapter != null) {
            titleButton.setVisible(true);
            // Example: on the first of 12 pages the title is "1/12", previous is disabled and next
            // is enabled. On page index 11, next becomes disabled.
            titleButton.setTitle((pager.getCurrentItem() + 1) + "/" + pagerAdapter.getCount());

            int currentItem = pager.getCurrentItem();

            previousButton.setEnabled(currentItem > 0);
            nextButton.setEnabled(currentItem < pagerAdapter.getCount() - 1);

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Ids 0 and 1 move the pager one page back or forward; the counter item, id 2, is disabled
        // and never acted on.
        switch (item.getItemId()) {
            case 0:
                if (pager != null && pagerAdapter != null) {
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                    j.b().a("ui", "actionbar_button_press", "news_scroll_prev");
                }
                break;

            case 1:
                if (pager != null && pagerAdapter != null) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    j.b().a("ui", "actionbar_button_press", "news_scroll_next");
                }
                break;
        }

        // Every item, including the two handled above, is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
