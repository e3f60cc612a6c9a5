/*
 * Binds branch cursor rows to list items, showing an open or closed icon, the city as the title
 * and the name as the address. When a "distance" column and a current location are both present,
 * it also shows a distance. newView inflates the row and stores its child views in a holder tag,
 * and bindView reuses that holder for each recycled row. Only the last row shows an extra spacer
 * view.
 */
package cz.rallazo;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.eman.ross.R;
import cz.welrolor.entity.Branch;
import cz.calnovan.DistanceUtils;

public final class BranchAdapter extends CursorAdapter {

    /**
     * Set from outside; while it is null, each row's distance text stays empty.
     */
    public Location location;

    public BranchAdapter(Context context, Cursor cursor) {
        // The content observer flag makes the adapter refresh when the cursor's underlying data
        // changes.
        super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final BranchViewHolder holder = (BranchViewHolder) view.getTag();

        boolean open = Branch.isOpen(cursor);
        if (open) {
            holder.openIcon.setImageResource(R.drawable.ic_branch_open);
        } else {
            holder.openIcon.setImageResource(R.drawable.ic_branch_closed);
        }

        holder.title.setText(cursor.getString(cursor.getColumnIndex("city")));
        holder.address.setText(cursor.getString(cursor.getColumnIndex("name")));
        // -1 means no distance is available. getColumnIndexOrThrow throws when the column is
        // missing, and the empty catch then leaves -1.
        double distance = -1;
        try {
            distance = cursor.getDouble(cursor.getColumnIndexOrThrow("distance"));
        } catch (Exception ignored) {
        }
        if (distance == -1 || location == null) {
            holder.distance.setText("");
        } else {
            // The displayed value is computed again from the row's coordinates and the current
            // location; the "distance" column only decides whether a distance is shown.
            double lat = cursor.getDouble(cursor.getColumnIndex("latitude"));
            double lng = cursor.getDouble(cursor.getColumnIndex("longitude"));

            double dist = DistanceUtils.distanceMeters(lat, lng, location.getLatitude(),
                    location.getLongitude());
            holder.distance.setText(DistanceUtils.formatDistance(dist));
        }

        // Visibility is set in both branches because a recycled view keeps whatever state the
        // previous row gave it.
        if (cursor.isLast()) {
            holder.dummyView.setVisibility(View.VISIBLE);
        } else {
            holder.dummyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_branch, null);

        BranchViewHolder holder = new BranchViewHolder();
        holder.address = (TextView) view.findViewById(R.id.txtAddress);
        holder.title = (TextView) view.findViewById(R.id.txtTitle);
        holder.distance = (TextView) view.findViewById(R.id.txtDistance);
        holder.openIcon = (ImageView) view.findViewById(R.id.imgOpen);
        holder.dummyView = view.findViewById(R.id.dummyView);
        view.setTag(holder);

        return view;
    }

    public final class BranchViewHolder {
        public TextView title;
        public TextView address;
        public TextView distance;
        public ImageView openIcon;
        public View dummyView;
    }
}
