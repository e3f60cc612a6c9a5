/*
 * Binds shopping-list rows from a cursor to list_item_shopping_list views. newView inflates a row
 * and keeps its child views in a ViewHolder set as the view's tag. bindView reads the current
 * row's columns and sets text, visibility, alpha and listeners on that holder. Row clicks toggle
 * the checkbox, and checkbox changes go to the ItemCheckListener. The action area asks the
 * ItemClickListener to delete or open the item, depending on the done flag.
 */
package cz.rallazo;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import app.App;
import cz.quarevex.ShoppingListFragment;
import cz.calnovan.UrlImageRequest;
import cz.eman.ross.R;

public final class ShoppingListAdapter extends CursorAdapter {

    private ShoppingListFragment.ItemClickListener listener;
    private ShoppingListFragment.ItemCheckListener checkListener;

    public ShoppingListAdapter(Context context, ShoppingListFragment.ItemClickListener listener, ShoppingListFragment.ItemCheckListener checkListener) {
        // No cursor is given here, so no rows show until one is supplied.
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter watch that cursor for content changes.
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);

        this.listener = listener;
        this.checkListener = checkListener;
    }

    @Override
    public final void bindView(View view, final Context context, Cursor cursor) {

        // The tag is a ViewHolder, because newView sets it before the view is ever bound.
        final ViewHolder holder = (ViewHolder) view.getTag();

        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final int count = cursor.getInt(cursor.getColumnIndex("count"));
        final String imageUrl = cursor.getString(cursor.getColumnIndex("thumb_url"));
        final boolean own = cursor.getInt(cursor.getColumnIndex("own")) == 1;
        final boolean done = cursor.getInt(cursor.getColumnIndex("done")) == 1;
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));

        holder.title.setText(name);
        // For a count of 3, this shows 3, a space and the localized pieces string.
        holder.count.setText(count + " " + context.getString(R.string.pieces));
        holder.own = own;

        // Own rows hide the arrow, image and count, and other rows show them again, because a
        // recycled view may still carry the previous row's visibility.
        if (own) {
            holder.arrow.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.count.setVisibility(View.GONE);
        } else {

            holder.arrow.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.count.setVisibility(View.VISIBLE);

            // A width of zero means the view is not laid out yet, so the image load waits for the
            // first pre-draw pass. The listener removes itself so the load runs once, and
            // returning false skips that frame.
            if (holder.image.getWidth() == 0) {
                // Load the image only once the view has been measured
                holder.image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public final boolean onPreDraw() {

                        holder.image.getViewTreeObserver().removeOnPreDrawListener(this);
                        App.getInstance().getImageCache().display(holder.image, new UrlImageRequest(imageUrl, context));

                        return false;
                    }
                });
            } else {
                App.getInstance().getImageCache().display(holder.image, new UrlImageRequest(imageUrl, context));
            }
        }

        // The action click reads these for rows that are not done. They are set for own rows too,
        // so a recycled view does not keep the previous row's offer.
        holder.offerId = cursor.getLong(cursor.getColumnIndex("internal_offer_id"));
        holder.isBaby = cursor.getInt(cursor.getColumnIndex("is_baby")) == 1;

        // Only the final row, for example row 5 of 5, shows the dummy view; all other rows hide
        // it.
        if (cursor.isLast()) {
            holder.dummyView.setVisibility(View.VISIBLE);
        } else {
            holder.dummyView.setVisibility(View.GONE);
        }

        // done and id are fixed for this bind. A done row sends onItemDelete with its _id. An open
        // row sends onItemOpen with the offer id and baby flag held on the holder.
        holder.actionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    if (done) {
                        listener.onItemDelete(id);
                    } else {
                        listener.onItemOpen(holder.offerId, holder.isBaby);
                    }
                }
            }
        });

        // The old listener is removed before setChecked, or else restoring a recycled box would
        // report a check change for the previous row's id.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(done);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkListener != null) {
                    checkListener.onItemChecked(id, isChecked);
                }
            }
        });

        // Done rows are dimmed to 40% opacity, hide the arrow and show the trash icon. Open rows
        // return to full opacity and show the arrow only when the row is not own, which matches
        // the own branch above.
        if (done) {
            ViewHelper.setAlpha(view, 0.4f);
            holder.arrow.setVisibility(View.GONE);
            holder.trash.setVisibility(View.VISIBLE);
        } else {
            ViewHelper.setAlpha(view, 1.0f);
            if (!own) {
                holder.arrow.setVisibility(View.VISIBLE);
            }
            holder.trash.setVisibility(View.GONE);
        }

        //click on whole item toggles the checkBox
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            // Toggling goes through the checkbox listener set above, so a row click also reports
            // onItemChecked with the new state.
            holder.checkBox.toggle();
          }
        });


    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {

        final View view = LayoutInflater.from(context).inflate(R.layout.list_item_shopping_list, null);

        final ViewHolder holder = new ViewHolder();
        holder.title = (TextView) view.findViewById(R.id.txtTitle);
        holder.count = (TextView) view.findViewById(R.id.txtCount);
        holder.arrow = (FrameLayout) view.findViewById(R.id.imgArrow);
        holder.trash = (ImageView) view.findViewById(R.id.imgTrash);
        holder.overlay = view.findViewById(R.id.overlay);
        holder.image = (ImageView) view.findViewById(R.id.imgProduct);
        holder.actionWrapper = (FrameLayout) view.findViewById(R.id.layoutActionWrapper);
        holder.dummyView = view.findViewById(R.id.dummyView);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkListItem);
        holder.topLayout = (RelativeLayout) view.findViewById(R.id.topLayout);

        view.setTag(holder);

        return view;
    }


    /**
     * Per-row cache of child views, plus the row data the action click reads after binding.
     */
    public static final class ViewHolder {
        TextView title;
        TextView count;
        FrameLayout arrow;
        ImageView trash;
        View overlay;
        public long offerId;
        ImageView image;
        FrameLayout actionWrapper;
        View dummyView;
        public boolean own;
        public boolean isBaby;
        CheckBox checkBox;
        RelativeLayout topLayout;

    }
}
