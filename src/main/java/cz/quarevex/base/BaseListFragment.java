/*
 * Base for list screens that keeps their action bar in step through a FragmentHelper. onCreate
 * sets standard navigation and enables the options menu, and onResume sets the subclass title.
 * onStart hands the screen to helper.trackScreen, and onPrepareOptionsMenu lets the helper set the
 * refresh item. Subclasses supply getTitle and onHomePressed, and the home button is routed to the
 * latter.
 */
package cz.quarevex.base;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public abstract class BaseListFragment extends SherlockListFragment implements FragmentActivityHost {

    protected FragmentHelper helper = new FragmentHelper(this);

    public BaseListFragment() {
        // A freshly constructed fragment has no arguments, so an empty Bundle is set and
        // subclasses can add to getArguments() without a null check.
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
    public void setEmptyText(final CharSequence text) {
        super.setEmptyText(text);
        final View view = getListView().getEmptyView();
        if (view != null) {
            final Context activity = getActivity();
            // Converts 10 dp to pixels and truncates, for example 20 px at density 2.0 or 15 px at
            // 1.5, then pads all four sides of the empty view.
            final int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10F, activity.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
