/*
 * Creates one product detail fragment per cursor row for a state-saving pager. The page count is
 * read from the cursor once at construction, and getItem moves the cursor to the requested row
 * before building the Product.
 */
package cz.rallazo;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cz.quarevex.ProductDetailFragment;
import cz.welrolor.entity.Product;

public final class ProductPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed at construction, so later changes to the cursor are not reflected; a null cursor gives
     * 0 pages.
     */
    private int count;
    private Cursor cursor;
    /**
     * Stored for callers; this class never reads it.
     */
    public int selectedPosition;

    public ProductPagerAdapter(FragmentManager fm, int selectedPosition, Cursor cursor) {
        super(fm);
        this.selectedPosition = selectedPosition;
        this.cursor = cursor;
        if (this.cursor != null) {
            count = this.cursor.getCount();

        }
    }

    @Override
    public Fragment getItem(final int position) {
        // Positions the cursor on the requested row so Product reads the fields of that page.
        cursor.moveToPosition(position);
        Product product = new Product(cursor);
        Bundle arguments = ProductDetailFragment.createArguments(product);

        ProductDetailFragment f = new ProductDetailFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public int getCount() {
        return count;
    }
}
