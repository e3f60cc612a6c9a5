/*
 * Shows every branch as a map marker and opens the branch detail when a marker is tapped. Loader 1
 * loads all rows of DataProvider.branchesUri. onLoadFinished turns them into markers and records
 * each marker's key and branch id in markerIds, which the click listener registered by
 * mapReadyRunnable reads back. mapReadyRunnable reposts itself until getMap() returns a map, and a
 * location client positions the camera once, guarded by cameraPositioned. The instance is retained
 * across activity recreation, so these fields survive it.
 */
package cz.quarevex;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.google.android.gms.location.d;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.c$1;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;
import com.google.android.gms.maps.model.l;

import cz.alrevo.base.BaseFragmentActivity;
import cz.eman.ross.R;
import cz.quarevex.base.BaseMapFragment;
import cz.welrolor.entity.Branch;
import cz.evsarix.DataProvider;

import java.util.HashMap;

public class BranchesMapFragment extends BaseMapFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Polls by posting itself to a Handler on the current thread until getMap() is non-null, then
     * registers the marker click listener once.
     */
    private Runnable mapReadyRunnable = new Runnable() {
        public void run() {
            if (getMap() == null) {
                new Handler().post(this);
            } else {
                c map = getMap();


                c.a_2 branchClickListener = new c.a_2() {
                    @Override
                    public void a(h marker) {
                        // Looks up the branch id that was stored under this marker's key when the
                        // markers were added.
                        long branchId = markerIds.get(marker.a());
                        BranchDetailFragment fragment = new BranchDetailFragment();

                        // The map's a() result fills the location argument that the list screen
                        // fills with its last fix.
                        Bundle args = BranchDetailFragment.createArguments(branchId, getMap().a());
                        fragment.setArguments(args);
                        ((BaseFragmentActivity) getActivity()).pushFragment(fragment);

                    }
                };

                try {
                    map.a.a(new c$1(map, branchClickListener));
                } catch (RemoteException ex) {
                    // Rethrown wrapped in l, which has to be unchecked because run declares no
                    // exceptions.
                    throw new l(ex);
                }

            }
        }
    };

    /**
     * Markers are added only for the first non-null cursor that arrives once the map is there;
     * later results are ignored.
     */
    private boolean dataLoaded = false;
    /**
     * Keyed by the marker's a() string; the values are branch _id values from the cursor.
     */
    private HashMap<String, Long> markerIds = new HashMap<String, Long>();
    private d locationClient;
    /**
     * True once the camera has been moved, or from the start when the fragment is restored from
     * saved state.
     */
    private boolean cameraPositioned;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
        // A cursor that arrives before the map exists is dropped without setting dataLoaded, so
        // markers appear only if the loader delivers again after the map is ready.
        if (dataLoaded || cursor == null || getMap() == null)
            return;

        //put branches to map

        dataLoaded = true;

        try {
            // Replaced rather than cleared, before any marker is added.
            markerIds = new HashMap<String, Long>();

            LatLngBounds.a_2 boundsBuilder = new LatLngBounds.a_2();

            if (cursor.moveToFirst()) {
                do {
                    double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                    double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                    String title = cursor.getString(cursor.getColumnIndex("name"));

                    LatLng position = new LatLng(latitude, longitude);

                    boundsBuilder.a = Math.min(boundsBuilder.a, position.b_3);
                    boundsBuilder.b = Math.max(boundsBuilder.b, position.b_3);
                    double lng = position.c;

                    if (Double.isNaN(boundsBuilder.c)) {
                        boundsBuilder.c = lng;
                        boundsBuilder.d = lng;
                    } else {
                        boolean boundsContainLongitude = boundsBuilder.c <= boundsBuilder.d ? boundsBuilder.c <= lng && lng <= boundsBuilder.d : boundsBuilder.c <= lng || lng <= boundsBuilder.d;
                        if (!boundsContainLongitude) {
                            if (LatLngBounds.a(boundsBuilder.c, lng) < LatLngBounds.b(boundsBuilder.d, lng)) {
                                boundsBuilder.c = lng;
                            } else {
                                boundsBuilder.d = lng;
                            }
                        }
                    }

                    // Open and closed branches get different marker icons, built from 120f and 0f
                    // respectively; Branch.isOpen reads the cursor's current row.
                    com.google.android.gms.maps.model.a_2 markerIcon = Branch.isOpen(cursor)
                            ? com.google.android.gms.maps.model.b.a(120f)
                            : com.google.android.gms.maps.model.b.a(0f);

                    c map = getMap();
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.b_3 = new LatLng(latitude, longitude);
                    markerOptions.c_2 = title;
                    markerOptions.e = markerIcon;

                    h marker = map.a(markerOptions);
                    // Stores the row's _id under the new marker's key for the click listener.
                    markerIds.put(marker.a(), cursor.getLong(cursor.getColumnIndex("_id")));
                } while (cursor.moveToNext());
            }


        } catch (NullPointerException e) {
            e.getMessage();
        }


    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored fragment keeps its camera, so the connection callback leaves it where it is.
        this.cameraPositioned = savedInstanceState != null;
        this.locationClient = new d(this.getActivity(), new com.google.android.gms.common.b.a_2() {
            public void a() {
                if (cameraPositioned) {
                    return;
                }
                //center camera on last known location if it is less than an hour old
                Location lastKnown = locationClient.a();
                // An older or missing location gives the fixed point with zoom 11.
                if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < DateUtils.HOUR_IN_MILLIS) {
                    // Target and zoom are sent as two separate camera updates; a fix 59 minutes
                    // old passes the one-hour test, and one 61 minutes old does not.
                    double lat = lastKnown.getLatitude();
                    double lng = lastKnown.getLongitude();
                    LatLng target = new LatLng(lat, lng);
                    getMap().a(com.google.android.gms.maps.b.a(target));
                    getMap().a(com.google.android.gms.maps.b.a(12f));

                } else {
                    LatLng target = new LatLng(50.0602214, 14.3910917);
                    getMap().a(com.google.android.gms.maps.b.a(target));
                    getMap().a(com.google.android.gms.maps.b.a(11f));
                }

                // Set after either branch, so any later connection callback returns early.
                BranchesMapFragment.this.cameraPositioned = true;
            }
        }, new com.google.android.gms.common.b.b_2() {
            @Override
            public void a(com.google.android.gms.common.a_2 result) {
            }
        });
        // Retaining the instance keeps markerIds, dataLoaded and cameraPositioned across activity
        // recreation.
        setRetainInstance(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the call in onResume on the same client.
        this.locationClient.a.e();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.locationClient.a.c();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 1 and the map poll start together; whichever finishes first, onLoadFinished adds
        // markers only once getMap() is non-null.
        getLoaderManager().initLoader(1, null, this);
        new Handler().post(this.mapReadyRunnable);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Passes no selection and no sort order, so every branch row is loaded.
        return new CursorLoader(getActivity(), DataProvider.branchesUri, null, null, null, null);
    }

    @Override
    protected final void enableLocation() {
        super.enableLocation();
        c map = getMap();
        try {
            map.a.c(true);
        } catch (RemoteException ex) {
            throw new l(ex);
        }
    }

    @Override
    protected final String getTitle() {
        return getString(R.string.stores);
    }

    @Override
    protected final void onHomePressed() {
        getActivity().onBackPressed();
    }
}
