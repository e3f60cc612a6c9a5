/*
 * Shows the shopping list from DataProvider.shoppingListUri and turns row and menu actions into
 * background loaders. The adapter is built in onCreate with the row listeners, then attached and
 * fed by the cursor loader with id 1, whose results also refresh the options menu. Opening a row
 * pushes a detail pager fragment. Deleting, checking and sharing each restart their own loader on
 * the fragment's LoaderManager under distinct ids (349, 25, 450). Each finished change starts
 * WidgetListService, and deletions and added items also invalidate the options menu.
 */
package cz.quarevex;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.b.a.a.j;

import cz.alrevo.base.BaseFragmentActivity;
import cz.rallazo.ShoppingListAdapter;
import cz.eman.ross.R;
import cz.quarevex.base.BaseListFragment;
import cz.velrelor.AddShopItemLoader;
import cz.velrelor.CreateShopListFileLoader;
import cz.velrelor.CreateShopListFileLoader.CreateShopListWrapper;
import cz.velrelor.DeleteItemsLoader;
import cz.velrelor.UpdateDoneLoader;
import cz.velrelor.base.BaseLoader;
import cz.velrelor.base.BaseLoader.BasicResponse;
import cz.evsarix.DataProvider;
import cz.ixvito.WidgetListService;

import java.util.Calendar;

public class ShoppingListFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private ShoppingListAdapter adapter;

    /**
     * Row callbacks handed to the adapter in onCreate; both act through the fragment and need an
     * attached activity.
     */
    private ItemClickListener itemActions = new ItemClickListener() {

        @Override
        public void onItemOpen(long id, boolean isBabyProgram) {
            j.b().a("ui", "button_press", "shopping_list_offer_detail");
            // The flag picks the detail screen: baby program rows open BabyProgramPagerFragment
            // and all others open PriceActionsDetailPagerFragment. Both are pushed through the
            // host, so the activity must be a BaseFragmentActivity or the cast fails.
            if (isBabyProgram) {
                final Bundle args = BabyProgramPagerFragment.createArguments(id, null);
                final BabyProgramPagerFragment fragment = new BabyProgramPagerFragment();
                fragment.setArguments(args);
                ((BaseFragmentActivity) getActivity()).pushFragment(fragment);
            } else {
                final Bundle args = PriceActionsDetailPagerFragment.createArguments(id, false, null);
                final PriceActionsDetailPagerFragment detailFragment = new PriceActionsDetailPagerFragment();
                detailFragment.setArguments(args);
                ((BaseFragmentActivity) getActivity()).pushFragment(detailFragment);
            }
        }

        @Override
        public void onItemDelete(long id) {
            j.b().a("ui", "button_press", "shopping_list_delete_item");
            // DeleteItemsLoader takes an array, so the single id is wrapped; for example, id 42
            // becomes [42] under the key "ids".
            final long[] ids = new long[] { id };
            final Bundle args = new Bundle();
            args.putLongArray("ids", ids);
            // restartLoader drops any earlier delete loader held under id 349 and builds a new one
            // from these args; forceLoad starts it at once.
            getLoaderManager().restartLoader(349, args, deleteLoaderCallbacks).forceLoad();
        }
    };

    private ItemCheckListener checkListener = new ItemCheckListener() {

        @Override
        public void onItemChecked(long id, boolean checked) {
            j.b().a("ui", "list_item_press", "shopping_list_check_" + Boolean.toString(checked));
            final Bundle args = new Bundle();
            args.putLong("id", id);
            args.putBoolean("checked", checked);
            // Id 25 is reused for every toggle, so each tap replaces the loader and args of the
            // previous one. The "id" and "checked" keys are the ones checkLoaderCallbacks reads
            // back.
            getLoaderManager().restartLoader(25, args, checkLoaderCallbacks).forceLoad();
        }
    };

    private LoaderManager.LoaderCallbacks<BasicResponse<Boolean>> checkLoaderCallbacks = new LoaderManager.LoaderCallbacks<BaseLoader.BasicResponse<Boolean>>() {

        @Override
        public Loader<BasicResponse<Boolean>> onCreateLoader(int id, Bundle args) {
            return new UpdateDoneLoader(getActivity(), args.getLong("id"), args.getBoolean("checked"));
        }

        @Override
        public void onLoadFinished(Loader<BasicResponse<Boolean>> loader, BasicResponse<Boolean> response) {
            // The response is not inspected, so the widget service is started whether or not the
            // update succeeded.
            getActivity().startService(new Intent(getActivity(), WidgetListService.class));
        }

        @Override
        public void onLoaderReset(Loader<BasicResponse<Boolean>> loader) {
        }
    };

    private LoaderManager.LoaderCallbacks<BasicResponse<Boolean>> deleteLoaderCallbacks = new LoaderManager.LoaderCallbacks<BaseLoader.BasicResponse<Boolean>>() {

        @Override
        public Loader<BasicResponse<Boolean>> onCreateLoader(int id, Bundle args) {
            return new DeleteItemsLoader(getActivity(), args.getLongArray("ids"));
        }

        @Override
        public void onLoadFinished(Loader<BasicResponse<Boolean>> loader, BasicResponse<Boolean> response) {
            // Invalidating the menu reruns onPrepareOptionsMenu, so the share item follows the new
            // item count. The widget service is then started regardless of the response.
            getActivity().supportInvalidateOptionsMenu();
            getActivity().startService(new Intent(getActivity(), WidgetListService.class));
        }

        @Override
        public void onLoaderReset(Loader<BasicResponse<Boolean>> loader) {
        }
    };

    public interface ItemClickListener {

        public void onItemOpen(long id, boolean isBabyProgram);

        public void onItemDelete(long id);
    }

    public interface ItemCheckListener {

        public void onItemChecked(long id, boolean checked);
    }

    /**
     * Callbacks for adding a free-text item; the loader reads the text stored under "ownItem" in
     * its args.
     */
    LoaderManager.LoaderCallbacks<BasicResponse<Boolean>> ownItemLoaderCallbacks = new LoaderManager.LoaderCallbacks<BaseLoader.BasicResponse<Boolean>>() {

        @Override
        public Loader<BasicResponse<Boolean>> onCreateLoader(int id, Bundle args) {
            return new AddShopItemLoader(getActivity(), args.getString("ownItem"));
        }

        @Override
        public void onLoadFinished(Loader<BasicResponse<Boolean>> loader, BasicResponse<Boolean> response) {
            // The add can finish after the fragment has left its activity. With no activity there
            // is neither a menu nor a context for the service, so nothing is done.
            if (getActivity() == null) {
                return;
            }
            getActivity().supportInvalidateOptionsMenu();
            getActivity().startService(new Intent(getActivity(), WidgetListService.class));
        }

        @Override
        public void onLoaderReset(Loader<BasicResponse<Boolean>> loader) {

        }
    };

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shopping_list, container, false);
    }

    /**
     * The adapter is created here, before onActivityCreated attaches it to the list and starts the
     * cursor loader that fills it.
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        adapter = new ShoppingListAdapter(getActivity(), itemActions, checkListener);
    }

    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setListAdapter(adapter);
        // initLoader reuses a loader with id 1 if one survives, for example after rotation, and
        // redelivers its last cursor instead of querying again.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the whole table with no selection; rows sort ascending by done, then newest
        // added first.
        return new CursorLoader(getActivity(), DataProvider.shoppingListUri, null, null, null, "done asc, added desc");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            adapter.swapCursor(cursor);
        }
        // The menu is invalidated only while attached, because getActivity would be null
        // otherwise; the rerun of onPrepareOptionsMenu recounts the rows.
        if (isAdded()) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The item ids matter: 1 is add and 0 is share, the same numbers that onPrepareOptionsMenu
        // and onOptionsItemSelected look up.
        MenuItem addItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.addItem);
        addItem.setIcon(R.drawable.ic_menu_add);
        addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem shareItem = menu.add(Menu.NONE, 0, Menu.NONE, R.string.shareList);
        shareItem.setIcon(R.drawable.ic_menu_share);
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem shareItem = menu.findItem(0);
        // Share is shown only when the cursor holds rows: no cursor or a count of 0 hides it, and
        // a count of 3 shows it. With no adapter the item keeps its previous visibility.
        if (adapter != null) {
            if (adapter.getCursor() != null && adapter.getCursor().getCount() > 0) {
                shareItem.setVisible(true);
            } else {
                shareItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The base call handles the home button, but its return value is discarded; this method
        // returns true for every item.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 0:
                j.b().a("ui", "actionbar_button_press", "shopping_list_share");
                // Uses id 450 with no args; restartLoader plus forceLoad builds the list file anew
                // on each press.
                getLoaderManager().restartLoader(450, null, shareLoaderCallbacks).forceLoad();
                break;
            case 1:
                j.b().a("ui", "actionbar_button_press", "shopping_list_add_own_item");
                final OwnItemDialogFragment dialogFragment = new OwnItemDialogFragment();
                // Setting this fragment as target lets the dialog reach it through
                // getTargetFragment, with request code 0.
                dialogFragment.setTargetFragment(ShoppingListFragment.this, 0);
                dialogFragment.show(getFragmentManager(), "ownItemDialog");
                break;
        }
        return true;
    }

    private LoaderManager.LoaderCallbacks<BasicResponse<CreateShopListWrapper>> shareLoaderCallbacks = new LoaderManager.LoaderCallbacks<BaseLoader.BasicResponse<CreateShopListFileLoader.CreateShopListWrapper>>() {

        @Override
        public Loader<BasicResponse<CreateShopListWrapper>> onCreateLoader(final int id, final Bundle args) {
            return new CreateShopListFileLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<BasicResponse<CreateShopListWrapper>> loader, final BasicResponse<CreateShopListWrapper> response) {
            // On failure nothing is shown and the loader is kept.
            if (response.isOk()) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.listMailSubject) + " "
                        + DateFormat.format("dd.MM.yyyy", Calendar.getInstance()).toString());
                intent.putExtra(Intent.EXTRA_TEXT, response.getData().getMailText());
                intent.putExtra(Intent.EXTRA_STREAM, response.getData().getUri());
                startActivity(Intent.createChooser(intent, getActivity().getString(R.string.shareList)));

                // Destroying the loader after use stops the LoaderManager from redelivering this
                // result, and reopening the chooser, when the fragment starts again.
                getLoaderManager().destroyLoader(loader.getId());
            }
        }

        @Override
        public void onLoaderReset(Loader<BasicResponse<CreateShopListWrapper>> loader) {
        }
    };

    @Override
    protected final String getTitle() {
        return getString(R.string.shopping_list);
    }

    @Override
    protected final void onHomePressed() {
        // Home leaves this screen for the dashboard instead of going back.
        goToDashboard();
    }
}
