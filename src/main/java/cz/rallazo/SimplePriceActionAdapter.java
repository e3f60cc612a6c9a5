/*
 * Binds price-action cursor rows to the same list item layout as the price-action adapter. It
 * reads snake_case columns such as old_price and valid_from, and it sets no category border. It
 * shows the image, name and summary, hides price, sticker and old price when their text is empty,
 * and builds a "valid from" label with a short date. newView caches the child views in a holder
 * tag that bindView reuses, and the spacer is shown on every row.
 */
package cz.rallazo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;
import cz.eman.ross.R;
import cz.calnovan.UrlImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SimplePriceActionAdapter extends CursorAdapter {

    /**
     * Static formatters shared by every instance: they parse yyyy-MM-dd and produce day.month.
     * with no leading zeros.
     */
    private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d.M.");
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Read from resources once in the constructor instead of once per row.
     */
    private String validFromLabel;

    public SimplePriceActionAdapter(Context context) {
        // Begins with no cursor; data shows only after one is supplied through the CursorAdapter
        // methods.
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        validFromLabel = context.getString(R.string.valid_from);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final SimplePriceActionViewHolder holder = (SimplePriceActionViewHolder) view.getTag();

        final String imageUrl = cursor.getString(cursor
                .getColumnIndex("thumb"));

        // An unmeasured view reports width 0, so loading waits for the first pre-draw. The
        // listener removes itself and returns false, which skips that drawing pass.
        if (holder.image.getWidth() == 0) {
            holder.image.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            holder.image.getViewTreeObserver().removeOnPreDrawListener(this);
                            App.getInstance().getImageCache()
                                    .display(holder.image, new UrlImageRequest(imageUrl, context));
                            return false;
                        }

                    });

        } else {
            App.getInstance().getImageCache().display(holder.image,
                    new UrlImageRequest(imageUrl, context));
        }

        holder.title.setText(cursor.getString(cursor
                .getColumnIndex("name")));
        holder.description.setText(cursor.getString(cursor
                .getColumnIndex("summary")));

        String price = cursor.getString(cursor
                .getColumnIndex("price"));
        // Null and "" both hide the price; VISIBLE is set again because a recycled row may have
        // been hidden.
        if (TextUtils.isEmpty(price)) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(price);
        }

        String sticker = cursor.getString(cursor
                .getColumnIndex("sticker"));
        // The sticker text fills the action type view and hides it when empty, like the price.
        if (TextUtils.isEmpty(sticker)) {
            holder.actionType.setVisibility(View.GONE);
        } else {
            holder.actionType.setVisibility(View.VISIBLE);
            holder.actionType.setText(sticker);
        }

        String oldPrice = cursor.getString(cursor
                .getColumnIndex("old_price"));
        // The old price uses the old_price column and hides its whole layout when empty.
        if (TextUtils.isEmpty(oldPrice)) {
            holder.oldPriceLayout.setVisibility(View.GONE);
        } else {
            holder.oldPriceLayout.setVisibility(View.VISIBLE);
            holder.oldPrice.setText(oldPrice);
        }

        // A null or unparseable valid_from leaves just the label. Day 12 and month 7 would be
        // appended as " 12.7.".
        StringBuilder validFrom = new StringBuilder();
        validFrom.append(validFromLabel);
        try {
            // A null valid_from makes parse throw NullPointerException, which the catch handles in
            // the same way as a malformed date.
            Date date = isoDateFormat
                    .parse(cursor.getString(cursor.getColumnIndex("valid_from")));
            String dateStr = dayMonthFormat.format(date);
            validFrom.append(" ").append(dateStr);
        } catch (ParseException | NullPointerException ignored) {
        }

        holder.validity.setText(validFrom.toString());

        // Unlike adapters that test isLast, the spacer is shown on every row.
        holder.dummyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The same layout as the category-border adapter is inflated, but layPrice is not looked
        // up here, so no border is applied.
        View view = inflater.inflate(R.layout.list_item_price_action, null);

        SimplePriceActionViewHolder holder = new SimplePriceActionViewHolder();
        holder.description = (TextView) view.findViewById(R.id.txtDescription);
        holder.oldPrice = (TextView) view.findViewById(R.id.txtOldPrice);
        holder.price = (TextView) view.findViewById(R.id.txtPrice);
        holder.actionType = (TextView) view.findViewById(R.id.txtActionType);
        holder.validity = (TextView) view.findViewById(R.id.txtValidity);
        holder.title = (TextView) view.findViewById(R.id.txtTitle);
        holder.image = (ImageView) view.findViewById(R.id.imgProduct);
        holder.dummyView = view.findViewById(R.id.dummyView);
        holder.oldPriceLayout = view.findViewById(R.id.layOldPrice);
        view.setTag(holder);

        return view;
    }

    /**
     * Holds the row's child views, looked up once in newView and reused on every bind.
     */
    final class SimplePriceActionViewHolder {
        TextView title;
        TextView description;
        TextView oldPrice;
        TextView price;
        TextView actionType;
        TextView validity;
        View oldPriceLayout;
        View dummyView;
        ImageView image;
    }
}
