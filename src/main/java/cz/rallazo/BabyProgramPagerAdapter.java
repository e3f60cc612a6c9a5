/*
 * Turns the current row of a cursor into a baby program detail fragment for a cursor-backed pager.
 * It builds the entity from the row and passes it as fragment arguments.
 */
package cz.rallazo;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cz.rallazo.pager.CursorPagerAdapter;
import cz.quarevex.BabyProgramDetailFragment;
import cz.welrolor.entity.BabyProgram;

public class BabyProgramPagerAdapter extends CursorPagerAdapter {

    private static final String TAG = BabyProgramPagerAdapter.class.getName();

    public BabyProgramPagerAdapter(FragmentManager fm, int selectedPosition,
            Cursor cursor) {
        super(fm, selectedPosition, cursor);
    }

    @Override
    protected final Fragment createFragment(Cursor cursor) {
        // Reads whatever row the cursor is positioned on when this is called.
        BabyProgram babyProgram = new BabyProgram(cursor);
        Bundle arguments = BabyProgramDetailFragment.newArguments(babyProgram);
        BabyProgramDetailFragment f = new BabyProgramDetailFragment();
        // Passing data through arguments rather than a constructor lets the framework recreate the
        // fragment from its bundle.
        f.setArguments(arguments);
        return f;
    }

}
