// Stand-in for the map (obfuscated com.google.android.gms.maps.c, "GoogleMap"): a plain view that
// lists each marker's title as a clickable row. It may hold no anonymous class (c$1 is taken).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.internal.bu;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;

/**
 * The map; its view is {@link #a}.
 */
public final class c {

    /** Told when a marker is clicked. */
    public interface a_2 {
        void a(h marker);
    }

    /** The map's view, which takes the listener and the my-location switch. */
    public final d a;

    public c(Context context) {
        a = new d(context);
    }

    /** Returns the user's location while the my-location layer is on, else null. */
    public Location a() {
        return a.myLocationEnabled ? bu.d(a.getContext()) : null;
    }

    /** Adds a marker: a row with its title. */
    public h a(MarkerOptions options) {
        return a.add(options);
    }

    /** Moves the camera. */
    public void a(a update) {
        if (update.position != null) {
            a.position = update.position;
        }
        if (!Float.isNaN(update.zoom)) {
            a.zoom = update.zoom;
        }
    }

    /** The map's view: a scrolling list of marker rows. */
    public static final class d extends ScrollView {

        private final LinearLayout rows;
        private c$1 clickListener;
        private int markerCount;
        boolean myLocationEnabled;
        /** The camera position and zoom. */
        LatLng position;
        float zoom;

        d(Context context) {
            super(context);
            rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            addView(rows);
        }

        /** Sets the marker-click listener. */
        public void a(c$1 listener) throws RemoteException {
            clickListener = listener;
        }

        /** Turns the my-location layer on or off. */
        public void c(boolean enabled) throws RemoteException {
            myLocationEnabled = enabled;
        }

        h add(MarkerOptions options) {
            final h marker = new h("m" + markerCount++);
            TextView row = new TextView(getContext());
            row.setText(options.c_2);
            row.setPadding(24, 24, 24, 24);
            if (options.e != null) {
                row.setTextColor(Color.HSVToColor(new float[] {options.e.a, 1f, 0.6f}));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.a(marker);
                    }
                }
            });
            rows.addView(row);
            return marker;
        }
    }
}
