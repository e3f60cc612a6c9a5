package cz.alrevo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.b.a.a.j;

import app.App;
import cz.alrevo.base.BaseFragmentActivity;
import cz.quarevex.ShoppingListFragment;
import cz.velrelor.CreateShopListFileLoader;
import cz.velrelor.LoadListLoader;
import cz.velrelor.ReadShareListLoader;
import cz.velrelor.base.BaseLoader;
import cz.mibebex.ui.dialog.AlertDialogFragment;
import cz.ixvito.UpdateService;
import cz.eman.ross.R;

/**
 * Activity which loads a shared shoppingList from the intent data
 */
public class AddListActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<BaseLoader.BasicResponse<Boolean>> {

    /**
     * Callbacks for reading the shared shoppingList
     *
     * onLoadFinished() compares the "created" timeStamp of the shared list with the last update
     * of the app. If the shared list is newer, an update of the shopping list is started, otherwise
     * an alertDialog appears letting user choose whether the shoppingList should be replaced.
     */
    private LoaderManager.LoaderCallbacks<BaseLoader.BasicResponse<CreateShopListFileLoader.ShareListObject>> listCallbacks = new LoaderManager.LoaderCallbacks<BaseLoader.BasicResponse<CreateShopListFileLoader.ShareListObject>>() {
        @Override
        public final Loader<BaseLoader.BasicResponse<CreateShopListFileLoader.ShareListObject>> onCreateLoader(int id, Bundle args) {
            return new ReadShareListLoader(AddListActivity.this, getIntent().getData());
        }

        @Override
        public final void onLoadFinished(Loader<BaseLoader.BasicResponse<CreateShopListFileLoader.ShareListObject>> basicResponseLoader, BaseLoader.BasicResponse<CreateShopListFileLoader.ShareListObject> responseData) {
            // On failure the dialog's only button finishes the activity.
            if (responseData.isOk()) {
                final Bundle info = new Bundle();
                info.putLong("listCreated", responseData.getData().getCreated());

                // A newer shared list starts an update instead of asking. Its broadcast reaches
                // updateReceiver, which then shows the replace dialog.
                if (isListNewer(responseData.getData().getCreated())) {

                    Intent updateIntent = new Intent(AddListActivity.this, UpdateService.class);
                    // The same update type ends the broadcast action registered in onResume.
                    updateIntent.putExtra(UpdateService.SPECIFIC_UPDATE_KEY, UpdateService.OFFERS_UPDATE);
                    startService(updateIntent);
                } else {
                    showReplaceListDialog();
                }
            } else {

                // Posting moves the fragment transaction out of onLoadFinished, where committing
                // one is not allowed.
                new Handler().post(new Runnable() {
                    @Override
                    public final void run() {
                        AlertDialogFragment alert = new AlertDialogFragment();

                        alert.setDialogFactory(new AlertDialogFragment.DialogFactory() {
                            @Override
                            public final Dialog create(Context context) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(R.string.loadingShoppingListError);
                                builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });

                                return builder.create();
                            }
                        });

                        alert.show(getSupportFragmentManager(), "errorDialog");
                    }
                });
            }
        }

        @Override
        public final void onLoaderReset(Loader<BaseLoader.BasicResponse<CreateShopListFileLoader.ShareListObject>> basicResponseLoader) {

        }
    };

    /**
     * Loader id 0 stores the list. Only the replace dialog's yes button starts it. Id 1 reads the
     * list.
     */
    @Override
    public Loader<BaseLoader.BasicResponse<Boolean>> onCreateLoader(int id, Bundle args) {
        return new LoadListLoader(this, getIntent().getData());
    }

    @Override
    public void onLoadFinished(Loader<BaseLoader.BasicResponse<Boolean>> booleanBasicResponseLoader, BaseLoader.BasicResponse<Boolean> data) {

        // The result is not checked. The shopping list opens and this activity finishes either
        // way.
        BaseFragmentActivity.start(this, ShoppingListFragment.class.getName());

        finish();
    }

    @Override
    public void onLoaderReset(Loader<BaseLoader.BasicResponse<Boolean>> booleanBasicResponseLoader) {

    }

    /**
     * forceLoad runs the read again even when initLoader reconnects to an existing loader, such as
     * after rotation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set view
        setContentView(R.layout.activity_load_list);

        // Retrieve loader to reconnect to result or create a new one if no loader is present
        getSupportLoaderManager().initLoader(1, null, listCallbacks).forceLoad();

        // Log this action in tracking
        j.b().a("database", "event", "shopping_list_received");
    }

    /**
     * BroadcastReceiver informing when the shopping list data has been downloaded
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {

            showReplaceListDialog();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered only while resumed, so a broadcast sent while paused is
        // missed.
        registerReceiver(updateReceiver, new IntentFilter(UpdateService.ACTION_DATA_DOWNLOADED + UpdateService.OFFERS_UPDATE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
    }

    /**
     * Compare time when app last updated offers and when the shared shoppingList has been created
     *
     * @param listCreated creation timestamp of the shared list
     * @return returns true if the shared list is newer than the last update
     */
    protected static boolean isListNewer(long listCreated) {
        // Equal timestamps count as not newer. The update time is kept in seconds, the list's in
        // milliseconds.
        long update = App.getInstance().getLastUpdate("offers") * 1000;

        return listCreated > update;
    }

    /**
     * Shows alert dialog asking the user if he wants to replace his list with the provided list or this activity should close
     */
    protected final void showReplaceListDialog() {

        // Both dialogs use the tag errorDialog, so a load-error dialog that is already showing
        // also suppresses this one.
        if (getSupportFragmentManager().findFragmentByTag("errorDialog") == null) {
            new Handler().post(new Runnable() {
                @Override
                public final void run() {

                    AlertDialogFragment alert = new AlertDialogFragment();

                    alert.setDialogFactory(new AlertDialogFragment.DialogFactory() {
                        @Override
                        public final Dialog create(Context context) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setMessage(R.string.replaceList);

                            // Restarting loader 0 stores the shared list, and its onLoadFinished
                            // opens the shopping list.
                            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {

                                    // Restart the loader that stores the list
                                    getSupportLoaderManager().restartLoader(0, null, AddListActivity.this).forceLoad();
                                }
                            });

                            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    // User cancelled the dialog
                                    finish();
                                }
                            });

                            return builder.create();
                        }
                    });

                    alert.show(getSupportFragmentManager(), "errorDialog");
                }
            });
        }
    }

}
