/*
 * Creates one news detail fragment per cursor row for a state-saving pager. The page count is
 * fixed when the adapter is built, and getItem moves the cursor to the requested row before
 * reading it.
 */
package cz.rallazo;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cz.quarevex.NewsDetailFragment;
import cz.welrolor.entity.News;

public final class NewsDetailPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Taken once from the cursor in the constructor, so later changes to the cursor do not change
     * the page count; a null cursor gives 0 pages.
     */
    private int count;
    private Cursor cursor;
    /**
     * Stored for callers; nothing in this class reads it.
     */
    public int selectedPosition;

    public NewsDetailPagerAdapter(FragmentManager fm, int selectedPosition, Cursor cursor) {
        super(fm);
        this.selectedPosition = selectedPosition;
        this.cursor = cursor;
        if (this.cursor != null) {
            count = this.cursor.getCount();

        }
    }

    @Override
    public Fragment getItem(final int position) {
        // Moves the cursor to the requested row, and News then reads its fields from that row.
        cursor.moveToPosition(position);
        News news = new News(cursor);
        Bundle arguments = NewsDetailFragment.createArguments(news);

        NewsDetailFragment f = new NewsDetailFragment();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public int getCount() {
        return count;
    }
}
