package cz.rallazo.pager;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Baseline adapter that adapts Fragment from Fragmentmanager to ViewPager.
 * Uses cursor to create new Fragment for each position.
 *
 * {@link #createFragment(android.database.Cursor)} should be overridden in order to provide Fragments to the View pager
 */
public abstract class CursorPagerAdapter extends FragmentCachePagerAdapter {

    /**
     * The page the pager opens at. Stored and exposed through getSelectedPosition only; this class
     * does not use it.
     */
    protected int selectedPosition;

    /**
     * Cursor containing data to be displayed at pager
     */
    protected Cursor cursor;

    /**
     * Number of pages, taken from the cursor
     */
    protected int count;

    /**
     * The page count is fixed here. A null cursor gives zero pages, and later changes to the
     * cursor are not counted.
     */
    public CursorPagerAdapter(FragmentManager fm, int selectedPosition, Cursor cursor) {
        super(fm);
        this.selectedPosition = selectedPosition;
        this.cursor = cursor;

        if (this.cursor != null) {
            count = this.cursor.getCount();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Fragment getItem(int position) {

        // This moves the shared cursor, so createFragment must read its values now and not keep
        // the cursor.
        cursor.moveToPosition(position);

        return createFragment(cursor);
    }

    /**
     * Creates an instance of Fragment with data from Cursor
     */
    protected abstract Fragment createFragment(Cursor cursor);
}
