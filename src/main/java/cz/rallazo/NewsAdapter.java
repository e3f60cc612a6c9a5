/*
 * Binds news cursor rows to list items with a thumbnail, title, perex and a publish date. The
 * thumbnail comes from the app-wide image loader, and loading waits until the image view has been
 * laid out. newView inflates the row and caches its child views in a holder tag for bindView to
 * reuse, and only the last row shows a spacer view.
 */
package cz.rallazo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import cz.eman.ross.R;
import cz.calnovan.UrlImageRequest;

import java.util.Date;

public final class NewsAdapter extends CursorAdapter {

    public NewsAdapter(Context context) {
        // Starts with no cursor; rows appear only after a cursor is supplied through the
        // CursorAdapter methods.
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final NewsViewHolder holder = (NewsViewHolder) view.getTag();

        final String imageUrl = cursor.getString(cursor.getColumnIndex("thumb"));
        // A width of 0 means the view has not been laid out yet, so the request is postponed to
        // the first pre-draw, by which point the view has been measured.
        if (holder.image.getWidth() == 0) {
            holder.image.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself first so the image is requested only
                            // once per bind.
                            holder.image.getViewTreeObserver().removeOnPreDrawListener(this);
                            App.getInstance().getImageCache().display(holder.image, new UrlImageRequest(imageUrl, context));
                            // Returning false cancels the current drawing pass.
                            return false;
                        }

                    });

        } else {
            App.getInstance().getImageCache().display(holder.image, new UrlImageRequest(imageUrl, context));
        }

        holder.title.setText(cursor.getString(cursor.getColumnIndex("title")));
        holder.description.setText(cursor.getString(cursor.getColumnIndex("perex")));
        long published = cursor.getLong(cursor.getColumnIndex("published"));
        // mContext is the context given to the CursorAdapter, and the date pattern follows the
        // user's locale settings.
        java.text.DateFormat format = DateFormat.getDateFormat(mContext);
        // The column holds seconds and Date expects milliseconds, so 1000 seconds becomes 1000000
        // ms.
        Date date = new Date(published * 1000);
        holder.published.setText(format.format(date));

        // Set both ways because recycled views keep the spacer state of their previous row.
        if (cursor.isLast()) {
            holder.dummyView.setVisibility(View.VISIBLE);
        } else {
            holder.dummyView.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_news, null);

        NewsViewHolder holder = new NewsViewHolder();
        holder.dummyView = view.findViewById(R.id.dummyView);
        holder.image = (ImageView) view.findViewById(R.id.imgNews);
        holder.description = (TextView) view.findViewById(R.id.txtDescription);
        holder.published = (TextView) view.findViewById(R.id.txtPublished);
        holder.title = (TextView) view.findViewById(R.id.txtTitle);
        view.setTag(holder);

        return view;
    }

    static final class NewsViewHolder {
        TextView title;
        TextView description;
        TextView published;
        ImageView image;
        View dummyView;
    }
}
