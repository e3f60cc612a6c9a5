/*
 * Shows the static about screen inflated from a layout, titled with the about string; the home
 * button routes to the activity's back handling, so it leaves the screen the same way Back does.
 */
package cz.quarevex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.eman.ross.R;
import cz.quarevex.base.BaseFragment;
import cz.quarevex.base.FragmentMarker;

/**
 * Application about details
 */
public class AboutFragment extends BaseFragment implements FragmentMarker {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.about);
    }

    @Override
    protected final void onHomePressed() {
        // Home goes through onBackPressed, so the activity decides whether this pops the back
        // stack or finishes.
        getActivity().onBackPressed();
    }
}
