package cz.rallazo.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps the fragments that are live, by position, so callers can reach a page's fragment through
 * getFragment.
 */
public abstract class FragmentCachePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fragments currently instantiated by this adapter, keyed by position.
     */
    SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public FragmentCachePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // The value stored is whatever super returns, including a fragment restored from saved
        // state.
        fragments.put(position, fragment);

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped before super destroys the fragment, so getFragment returns null for
        // destroyed pages.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns fragment at given position from cache, or null if none is instantiated there.
     */
    public final Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
