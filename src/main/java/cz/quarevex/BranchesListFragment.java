/*
 * Shows store branches in a list fed by loader 27 over DataProvider.branchesUri, with a fixed
 * headquarters row on top and an action-bar search that filters by name. A location client passes
 * fixes to locationListener. It stores lastLocation, gives it to the adapter and restarts the
 * loader, so onCreateLoader can send coordinates to the provider along with any query. The
 * searching flag and headerView link the menu callbacks to the click handler: while a search is
 * open the header is removed, and position 0 is then an ordinary branch.
 */
package cz.quarevex;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.common.b;
import com.google.android.gms.internal.at;
import com.google.android.gms.internal.bt;
import com.google.android.gms.internal.bu;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.d;
import com.google.android.gms.location.e;
import com.google.b.a.a.j;

import cz.alrevo.base.BaseFragmentActivity;
import cz.rallazo.BranchAdapter;
import cz.eman.ross.R;
import cz.quarevex.base.BaseListFragment;
import cz.mibebex.data.AdapterHelper;
import cz.mibebex.text.QueryEscaper;
import cz.evsarix.DataProvider;

/**
 * Uses raw LoaderCallbacks, so onLoadFinished receives an Object and casts it to Cursor.
 */
public class BranchesListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks {

    private View rootView = null;
    private BranchAdapter adapter;
    private SearchView searchView;
    /**
     * Created in onCreate; its connection callback passes on the last known fix and registers
     * locationListener for updates.
     */
    private d locationClient;
    /**
     * The most recent fix, or null before the first one arrives; onCreateLoader reads it, and the
     * click handler passes it to the detail screen.
     */
    private Location lastLocation;
    /**
     * True between expanding and collapsing the search item; decides whether position 0 is the
     * header and whether a location update keeps the current query.
     */
    private boolean searching;
    /**
     * Replaced on each addHeader call, so removeHeaderView in the expand callback removes the
     * latest header.
     */
    private View headerView;
    e locationListener = new e() {
        @Override
        public void a(Location location) {
            // A fix equal to the stored one is dropped, so repeated identical fixes don't reload
            // the list; a null fix always passes and clears lastLocation.
            if (location == null || lastLocation == null || !lastLocation.equals(location)) {
                lastLocation = location;
                // While the fragment is detached no reload happens, but lastLocation is still
                // stored, so the next load uses it.
                if (isAdded()) {
                    Bundle args = null;
                    // Re-sends the current query only while the search is open and non-empty, so a
                    // new fix doesn't reset a filtered list back to all branches.
                    if (searchView != null && searching && !TextUtils.isEmpty(searchView.getQuery())) {
                        args = new Bundle();
                        args.putString("query", searchView.getQuery().toString());
                    }

                    // Set before the restart so that the adapter and the reloaded query use the
                    // same fix.
                    adapter.location = location;
                    getLoaderManager().restartLoader(27, args, BranchesListFragment.this);
                }
            }
        }
    };

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // Guards against a result that arrives when there is no adapter to take it.
        if (adapter == null) return;
        // changeCursor closes the previous cursor, including the initial one from AdapterHelper.
        adapter.changeCursor(cursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_branches_list, container, false);

        // initLoader reuses an existing loader 27 and its last result when the view is recreated;
        // every later restart uses the same id.
        getLoaderManager().initLoader(27, null, this);

        return rootView;


    }

    /**
     * Inflates a branch row layout, fills it with the headquarters name, address and logo, and
     * inserts it as the header at list position 0; called from onActivityCreated and again when
     * the search collapses.
     */
    private void addHeader(ListView listView) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_branch, null);

        TextView txtTitle = (TextView) headerView.findViewById(R.id.txtTitle);
        TextView txtAddress = (TextView) headerView.findViewById(R.id.txtAddress);
        ImageView imgOpen = (ImageView) headerView.findViewById(R.id.imgOpen);

        txtTitle.setText(R.string.hrRoss);
        txtAddress.setText(R.string.hqRossAddress);
        imgOpen.setImageResource(R.drawable.ic_small_red_logo);

        // the adapter is detached while the header is added
        listView.setAdapter(null);
        // Passing true makes the header selectable, which the item click handler needs for
        // position 0.
        listView.addHeaderView(headerView, null, true);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with a cursor from AdapterHelper; the loader result later replaces it
        // through changeCursor, which closes it.
        adapter = new BranchAdapter(getActivity(), AdapterHelper.getBranchAdapterCursor(getActivity()));
        // Enables the search and map items built in onCreateOptionsMenu.
        setHasOptionsMenu(true);

        // The first callback runs on connection and the second on failure; the failure callback
        // shows a dialog built from result.b.
        locationClient = new d(getActivity(), new b.a_2() {
            public void a() {
                // Passing the cached fix first lets the list reload with a location before the
                // first update arrives.
                Location lastKnown = locationClient.a();
                if (lastKnown != null) {
                    locationListener.a(lastKnown);
                }
                // request updates every 20 seconds with high accuracy
                d client = locationClient;
                LocationRequest request = new LocationRequest();
                if (20000L < 0L) {
                    throw new IllegalArgumentException("invalid interval: 20000");
                }
                request.c = 20000L;
                // Unless e is already set, d is derived from the 20000 ms value: 20000 / 6.0 =
                // 3333.33, which is truncated to 3333.
                if (!request.e) {
                    request.d = (long) (request.c / 6.0);
                }
                request.b = 100;
                e listener = locationListener;
                try {
                    bu impl = client.a;
                    // Locks the updates object and then its listener map, so concurrent
                    // registrations don't interleave.
                    synchronized (impl.f) {
                        bt updates = impl.f;
                        updates.a.a();
                        at.a(Looper.myLooper(),
                                "Can't create handler inside thread that has not called Looper.prepare()");
                        synchronized (updates.d) {
                            // The map is keyed by listener, so on a later connection the transport
                            // already made for locationListener is reused rather than a second one
                            // being added.
                            bt.b transport = updates.d.get(listener);
                            if (transport == null) {
                                transport = new bt.b(listener);
                            }
                            updates.d.put(listener, transport);
                            updates.a.b().a(request, transport, updates.b.getPackageName());
                        }
                    }
                } catch (RemoteException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }, new b.b_2() {
            @Override
            public void a(com.google.android.gms.common.a_2 result) {
                com.google.android.gms.common.d.a(result.b, getActivity()).show();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the call in onResume on the same client, so the two bracket the fragment's
        // resumed period.
        locationClient.a.e();
    }

    @Override
    public void onResume() {
        super.onResume();
        locationClient.a.c();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the headquarters header only while it is attached; during a search
                // the header is removed and position 0 belongs to the first matching branch.
                if (position == 0 && !searching) {
                    j.b().a("ui", "list_item_press", "branch_hq");

                    ((BaseFragmentActivity) getActivity()).pushFragment(new ContactsFragment());
                    // header
                } else {


                    // id is the branch row id from the adapter; lastLocation is still null if no
                    // fix has arrived.
                    Bundle args = BranchDetailFragment.createArguments(id, lastLocation);
                    Fragment fragment = new BranchDetailFragment();
                    fragment.setArguments(args);
                    ((BaseFragmentActivity) getActivity()).pushFragment(fragment);
                }
            }
        });

        // header
        addHeader(getListView());

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader cursorLoader = null;
        // A non-empty query selects the filtered branch: the text is trimmed and escaped for LIKE,
        // and the result q is sent both as the prefix pattern q% and the substring pattern %q%.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("query"))) {
            //filter by name
            String query = bundle.getString("query");
            if (query != null) query = QueryEscaper.escapeForLike(query.trim());
            String[] args = null;

            // When a fix is known, latitude and longitude come before the two patterns in args.
            if (lastLocation != null) {
                args = new String[]{Double.toString(lastLocation.getLatitude()), Double.toString(lastLocation.getLongitude()), query + "%", "%" + query + "%"};
            } else {
                args = new String[]{query + "%", "%" + query + "%"};
            }

            cursorLoader = new CursorLoader(getActivity(), DataProvider.branchesUri, null, "name LIKE %?%", args, null);

        } else {
            // Without a query the selection is null, and args carry only the coordinates, or are
            // null when no fix has arrived.
            String[] args = null;

            if (lastLocation != null) {
                args = new String[]{Double.toString(lastLocation.getLatitude()), Double.toString(lastLocation.getLongitude())};
            }

            cursorLoader = new CursorLoader(getActivity(), DataProvider.branchesUri, null, null, args, null);
        }
        return cursorLoader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // swapCursor drops the adapter's reference without closing the cursor, leaving the cursor
        // to its loader.
        adapter.swapCursor(null);
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.stores);
    }

    @Override
    protected final void onHomePressed() {
        goToDashboard();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.add(R.string.search);
        // Built on the action bar's themed context, so the view matches the bar's styling.
        searchView = new SearchView(((BaseFragmentActivity) getActivity()).getSupportActionBar().getThemedContext());
        searchItem.setActionView(searchView);
        searchView.setIconified(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling, because
                // filtering already happens on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke restarts loader 27 with the new text; an empty string falls
                // through to the unfiltered branch of onCreateLoader.
                Bundle args = new Bundle();
                args.putString("query", newText);
                getLoaderManager().restartLoader(27, args, BranchesListFragment.this);
                return true;
            }
        });

        searchItem
                .setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // Set before the header is removed, so clicks and location updates treat
                        // the list as search results.
                        searching = true;
                        getListView().removeHeaderView(headerView);
                        j.b().a("ui", "actionbar_button_press", "branch_search");
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        searching = false;
                        // Reloads without a query and restores the header that the expand callback
                        // removed; addHeader inflates a fresh header view each time.
                        getLoaderManager().restartLoader(27, null, BranchesListFragment.this);
                        addHeader(getListView());
                        return true;
                    }
                });
        searchItem.setIcon(R.drawable.ic_action_search);
        // COLLAPSE_ACTION_VIEW makes the item expand into the SearchView, which is what fires the
        // expand and collapse callbacks above.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItem mapItem = menu.add(R.string.branchesMap);
        mapItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mapItem.setIcon(R.drawable.ic_action_map);
        mapItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (getActivity() != null) {
                    ((BaseFragmentActivity) getActivity()).pushFragment(new BranchesMapFragment());
                }
                // Returning false lets the menu carry on with its default handling of the click.
                return false;
            }
        });

    }
}
