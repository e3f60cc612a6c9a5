/*
 * Binds product cursor rows to list items with a thumbnail, name, summary, and a logo that appears
 * only for private products. The thumbnail is loaded through the app-wide image loader, and
 * loading waits for layout when the view has no width yet. newView inflates the row and stores its
 * child views in a holder tag for bindView to reuse, and only the last row shows a spacer.
 */
package cz.rallazo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import cz.eman.ross.R;
import cz.calnovan.UrlImageRequest;

public final class ProductAdapter extends CursorAdapter {

    public ProductAdapter(Context context) {
        // Starts with no cursor; the list stays empty until one is supplied through the
        // CursorAdapter methods.
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final ProductViewHolder holder = (ProductViewHolder) view.getTag();

        final String imageUrl = cursor.getString(cursor.getColumnIndex("thumb"));
        // Width 0 means the image view is not measured yet, so the load is postponed to the first
        // pre-draw. The listener removes itself and returns false, which cancels that drawing
        // pass.
        if (holder.image.getWidth() == 0) {
            holder.image.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            holder.image.getViewTreeObserver().removeOnPreDrawListener(this);
                            App.getInstance().getImageCache().display(holder.image, new UrlImageRequest(imageUrl, context));
                            return false;
                        }

                    });

        } else {
            App.getInstance().getImageCache().display(holder.image, new UrlImageRequest(imageUrl, context));
        }

        holder.title.setText(cursor.getString(cursor.getColumnIndex("name")));
        holder.description.setText(cursor.getString(cursor.getColumnIndex("summary")));
        // Only the value 1 counts as private; 0 or any other integer hides the logo.
        boolean isPrivate = cursor.getInt(cursor.getColumnIndex("private")) == 1;
        if (isPrivate) {
            holder.privateLogo.setVisibility(View.VISIBLE);
        } else {
            holder.privateLogo.setVisibility(View.GONE);
        }

        // Set in both branches because recycled views keep their previous row's spacer state.
        if (cursor.isLast()) {
            holder.dummyView.setVisibility(View.VISIBLE);
        } else {
            holder.dummyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_product, null);

        ProductViewHolder holder = new ProductViewHolder();
        holder.dummyView = view.findViewById(R.id.dummyView);
        holder.image = (ImageView) view.findViewById(R.id.imgProduct);
        holder.description = (TextView) view.findViewById(R.id.txtDescription);
        holder.published = (TextView) view.findViewById(R.id.txtPublished);
        holder.title = (TextView) view.findViewById(R.id.txtTitle);
        holder.privateLogo = (ImageView) view.findViewById(R.id.imgPrivateLogo);
        view.setTag(holder);

        return view;
    }

    static final class ProductViewHolder {
        TextView title;
        TextView description;
        TextView published;
        ImageView image;
        ImageView privateLogo;
        View dummyView;
    }
}
