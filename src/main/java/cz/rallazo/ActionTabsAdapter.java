/*
 * Supplies a two-page pager with a short-term and a long-term action list, with titles read once
 * from string resources.
 */
package cz.rallazo;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cz.eman.ross.R;
import cz.quarevex.LongTermActionListFragment;
import cz.quarevex.PriceActionListBase;
import cz.quarevex.ShortTermActionListFragment;

public final class ActionTabsAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private int titleCount;

    public ActionTabsAdapter(FragmentManager fm, Context context) {
        super(fm);
        titles = new String[] { context.getString(R.string.shortterm),
                context.getString(R.string.longterm) };
        titleCount = titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        PriceActionListBase f = null;
        // Only positions 0 and 1 create a fragment and any other position returns null; getCount
        // keeps the pager to those two.
        switch (position) {
            case 0:
                f = new ShortTermActionListFragment();
                break;
            case 1:
                f = new LongTermActionListFragment();
                break;
        }

        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps any index, so position 2 would map back to the first title.
        return titles[position % titles.length];
    }

    @Override
    public int getCount() {
        return titleCount;
    }
}
