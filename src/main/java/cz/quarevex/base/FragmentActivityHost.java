/*
 * Lets code reach a fragment's activity and set its options-menu flag through an interface.
 */
package cz.quarevex.base;

import android.support.v4.app.FragmentActivity;

public interface FragmentActivityHost {

	public FragmentActivity getActivity();

	public void setHasOptionsMenu(boolean hasMenu);
	
}
