/*
 * Turns the current row of a cursor into a price-action detail fragment for a cursor-backed pager.
 * It wraps the row in an Offer and passes it as fragment arguments.
 */
package cz.rallazo;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cz.rallazo.pager.CursorPagerAdapter;
import cz.quarevex.PriceActionDetailFragment;
import cz.welrolor.entity.Offer;

public class PriceActionDetailPagerAdapter extends CursorPagerAdapter {

    private static final String TAG = PriceActionDetailPagerAdapter.class.getName();

    public PriceActionDetailPagerAdapter(FragmentManager fm, int selectedPosition,
            Cursor cursor) {
        super(fm, selectedPosition, cursor);
    }

    @Override
    protected final Fragment createFragment(Cursor cursor) {
        // Offer reads whatever row the cursor is positioned on when this is called.
        Offer offer = new Offer(cursor);
        Bundle arguments = PriceActionDetailFragment.createArguments(offer);
        PriceActionDetailFragment f = new PriceActionDetailFragment();
        // Arguments survive fragment recreation, whereas constructor parameters would not.
        f.setArguments(arguments);
        return f;
    }

}
