/*
 * Returns ShoppingListFragment's fully qualified class name from the getFragmentName override of
 * BaseFragmentActivity.
 */
package cz.alrevo;

import cz.alrevo.base.BaseFragmentActivity;
import cz.quarevex.ShoppingListFragment;

/**
 * Activity to start the ShoppingListFragment
 *
 */
public class ShoppingListActivity extends BaseFragmentActivity {

    @Override
    protected final String getFragmentName() {
        return ShoppingListFragment.class.getName();
    }
}
