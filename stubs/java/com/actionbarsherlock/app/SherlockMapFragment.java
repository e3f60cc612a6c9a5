// Stand-in for the Sherlock map fragment, which is not part of ActionBarSherlock 4.4.0: a
// SherlockFragment showing the map stand-in (com.google.android.gms.maps.c).
package com.actionbarsherlock.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.c;

/**
 * A fragment whose view is a map.
 */
public class SherlockMapFragment extends SherlockFragment {

    private c map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map outlives its view, markers included, as a map fragment's map does.
        if (map == null) {
            map = new c(getActivity());
        } else if (map.a.getParent() != null) {
            ((ViewGroup) map.a.getParent()).removeView(map.a);
        }
        return map.a;
    }

    /** Returns the map, or null before the view is made. */
    public final c getMap() {
        return map;
    }
}
