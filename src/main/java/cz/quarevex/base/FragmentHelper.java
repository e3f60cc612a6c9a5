/*
 * Handles the action bar tasks shared by the fragment base classes, acting on the host fragment's
 * activity, which must be a BaseFragmentActivity. setupActionBar resets the refresh flag and
 * enables the options menu; updateRefreshItem then decides whether the refresh item is visible.
 */
package cz.quarevex.base;

import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.b.a.a.j;

import cz.alrevo.DashboardActivity;
import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;

import java.util.HashSet;
import java.util.Set;

public final class FragmentHelper {

    private final FragmentActivityHost host;
    private boolean refreshEnabled;
    private boolean busy;
    private final Set<Integer> visibleIds = new HashSet<Integer>();

    public FragmentHelper(final FragmentActivityHost host) {
        this.host = host;
    }

    private BaseFragmentActivity getHostActivity() {
        return (BaseFragmentActivity) host.getActivity();
    }

    final void setTitle(final String title) {
        getHostActivity().getSupportActionBar().setTitle(title);
        // Clearing the subtitle keeps one left by a previous screen from showing under the new
        // title.
        getHostActivity().getSupportActionBar().setSubtitle(null);
    }

    final void setupActionBar() {
        getHostActivity().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        refreshEnabled = false;

        host.setHasOptionsMenu(true);
    }

    final void updateRefreshItem(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.refresh);
        if (item != null) {
            // The item is visible only when not busy and refresh is enabled, and setupActionBar
            // sets refreshEnabled to false, so it starts hidden. A menu without R.id.refresh is
            // left untouched.
            item.setVisible(!busy && refreshEnabled);
        }
    }

    public final void goToDashboard() {
        // The activity is finished first and then used to start the dashboard. SINGLE_TOP reuses a
        // dashboard already at the top of its task instead of stacking a second one.
        getHostActivity().finish();
        final Intent intent = new Intent(getHostActivity(), DashboardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getHostActivity().startActivity(intent);
    }
    
    public final void trackScreen() {
        j.b().c(host.getClass().getSimpleName());
    }
}
