/*
 * Binds price-action cursor rows to list items: image, name, summary, an optional price, sticker
 * and old price, a "valid from" label with a short date, and a border chosen by category. Empty or
 * null text hides the matching view. The image is requested through the app-wide loader, after
 * layout if the view has no width yet. newView inflates the row and keeps its child views in a
 * holder tag that bindView reuses.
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
import cz.calnovan.UiUtils;
import cz.calnovan.UrlImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PriceActionAdapter extends CursorAdapter {

    /**
     * Shared by all instances: dates are read in the yyyy-MM-dd form and written back as
     * day.month. without leading zeros.
     */
    private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d.M.");
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Resolved once in the constructor so bindView does not look up the resource for every row.
     */
    private String validFromLabel;

    public PriceActionAdapter(Context context) {
        // Starts without a cursor; rows appear only after one is supplied through the
        // CursorAdapter methods.
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        validFromLabel = context.getString(R.string.valid_from);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        final PriceActionViewHolder holder = (PriceActionViewHolder) view.getTag();
        final String imageUrl = cursor.getString(cursor.getColumnIndex("thumbUrl"));

        // A width of 0 means no layout has happened yet, so loading waits for the first pre-draw.
        // The listener removes itself and returns false, which cancels that drawing pass.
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
        holder.description.setText(cursor.getString(cursor
                .getColumnIndex("summary")));

        String price = cursor.getString(cursor.getColumnIndex("price"));
        // TextUtils.isEmpty treats null and "" alike, and both hide the price. VISIBLE is set
        // explicitly because a recycled row may have hidden it earlier.
        if (TextUtils.isEmpty(price)) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText(price);
        }

        String sticker = cursor.getString(cursor.getColumnIndex("sticker"));
        // The sticker text fills the action type view and follows the same hide-when-empty rule as
        // the price.
        if (TextUtils.isEmpty(sticker)) {
            holder.actionType.setVisibility(View.GONE);
        } else {
            holder.actionType.setVisibility(View.VISIBLE);
            holder.actionType.setText(sticker);
        }

        String oldPrice = cursor.getString(cursor.getColumnIndex("oldPrice"));
        // Hides the whole old-price layout, not just its text view, so any surrounding decoration
        // disappears as well.
        if (TextUtils.isEmpty(oldPrice)) {
            holder.oldPriceLayout.setVisibility(View.GONE);
        } else {
            holder.oldPriceLayout.setVisibility(View.VISIBLE);
            holder.oldPrice.setText(oldPrice);
        }

        // If validFrom is null or does not parse, only the label is shown. A date with day 5 and
        // month 3 is appended as " 5.3." with no leading zeros.
        StringBuilder validFrom = new StringBuilder();
        validFrom.append(validFromLabel);
        try {
            // A null column value makes parse throw NullPointerException, which the catch handles
            // in the same way as a badly formed date.
            Date date = isoDateFormat.parse(cursor.getString(cursor
                    .getColumnIndex("validFrom")));
            String dateStr = dayMonthFormat.format(date);
            validFrom.append(" ").append(dateStr);
        } catch (ParseException | NullPointerException ignored) {
        }

        holder.validity.setText(validFrom.toString());

        // The row's integer category is passed to UiUtils, which returns the background drawable
        // used as the price layout's border.
        holder.priceLayout.setBackgroundResource(UiUtils.getCategoryBorderRes(cursor.getInt(cursor
                .getColumnIndex("category"))));
        // Unlike the adapters that check isLast, this one shows the spacer on every row.
        holder.dummyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_price_action, null);

        PriceActionViewHolder holder = new PriceActionViewHolder();
        holder.description = (TextView) view.findViewById(R.id.txtDescription);
        holder.oldPrice = (TextView) view.findViewById(R.id.txtOldPrice);
        holder.price = (TextView) view.findViewById(R.id.txtPrice);
        holder.actionType = (TextView) view.findViewById(R.id.txtActionType);
        holder.validity = (TextView) view.findViewById(R.id.txtValidity);
        holder.title = (TextView) view.findViewById(R.id.txtTitle);
        holder.image = (ImageView) view.findViewById(R.id.imgProduct);
        holder.dummyView = view.findViewById(R.id.dummyView);
        holder.oldPriceLayout = view.findViewById(R.id.layOldPrice);
        holder.priceLayout = view.findViewById(R.id.layPrice);
        view.setTag(holder);

        return view;
    }

    /**
     * Holds the row's child views, looked up once in newView and reused for each bind.
     */
    final class PriceActionViewHolder {
        TextView title;
        TextView description;
        TextView oldPrice;
        TextView price;
        TextView actionType;
        TextView validity;
        View oldPriceLayout;
        View dummyView;
        View priceLayout;
        ImageView image;
    }
}
