/*
 * Base screen fragment that hands action-bar setup, the title, the refresh item, dashboard
 * navigation and screen tracking to a FragmentHelper holding this fragment. Each job runs at its
 * own lifecycle step: the action bar in onCreate, tracking in onStart and the title in onResume.
 */
package cz.quarevex.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * The common base for the other screens, the SherlockFragment twin of BaseListFragment.
 */
public abstract class BaseFragment extends SherlockFragment implements FragmentActivityHost {

    protected FragmentHelper helper = new FragmentHelper(this);

    public BaseFragment() {
        // Gives subclasses a non-null arguments bundle; setArguments is only allowed before the
        // fragment is attached, which holds in the constructor.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            helper.setTitle(getTitle());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.setupActionBar();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        helper.updateRefreshItem(menu);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The call then still falls through to super, whose result is returned.
                onHomePressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract String getTitle();

    protected abstract void onHomePressed();

    public final void goToDashboard() {
        helper.goToDashboard();
    }

    @Override
    public void onStart() {
        super.onStart();
        helper.trackScreen();
    }
}
