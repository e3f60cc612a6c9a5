/*
 * Base for map screens that shares its action bar handling with a FragmentHelper, as the list base
 * does, and adds map-specific setup. When the map exists after onActivityCreated, SurfaceView
 * backgrounds are cleared on old platforms and enableLocation is called for subclasses to
 * override. onCreate also shows a location settings dialog when location is off.
 */
package cz.quarevex.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockMapFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.e;

import cz.mibebex.ui.dialog.AlertDialogFragment;
import cz.calnovan.UiUtils;

public abstract class BaseMapFragment extends SherlockMapFragment implements FragmentActivityHost {

    private FragmentHelper helper = new FragmentHelper(this);

    public BaseMapFragment() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both steps are skipped when getMap returns null, and they are not retried here, so
        // enableLocation may never run for that instance.
        if (getMap() != null) {
            fixSurfaceBackground();
            enableLocation();
        }
    }

    /**
     * Called once the map is there.
     */
    protected void enableLocation() {
    }

    /**
     * Walks the view tree depth first, searching nested groups recursively, and gives every
     * SurfaceView found a transparent background. Other leaf views are left alone.
     */
    private void clearSurfaceBackgrounds(final ViewGroup parent) {
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                clearSurfaceBackgrounds((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void fixSurfaceBackground() {
        // Acts only below API level 11; newer platforms are left unchanged. getView must be a
        // ViewGroup for the cast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            clearSurfaceBackgrounds((ViewGroup) getView());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.setupActionBar();
        if (getActivity() != null) {
            e.a(getActivity().getApplicationContext());
        }
        // Checked on every onCreate, including recreation. The dialog is tagged "gpsDialog"; one
        // restored with the activity is not shown a second time.
        if (!UiUtils.isLocationEnabled(getActivity()) && getFragmentManager().findFragmentByTag("gpsDialog") == null) {
            FragmentActivity activity = getActivity();
            FragmentManager fragmentManager = getFragmentManager();
            new AlertDialogFragment().setDialogFactory(new UiUtils.LocationSettingsDialogFactory(activity)).show(fragmentManager, "gpsDialog");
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
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            helper.setTitle(getTitle());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onHomePressed();
                break;
        }
        // Home is passed to the subclass, but the superclass result is still returned, so the item
        // also goes through the inherited handling.
        return super.onOptionsItemSelected(item);
    }

    protected abstract String getTitle();

    protected abstract void onHomePressed();

    @Override
    public void onStart() {
        super.onStart();
        helper.trackScreen();
    }
}
