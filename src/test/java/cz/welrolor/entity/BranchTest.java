/*
 * Tests Branch's open-now rule under Robolectric. Each case builds a branch with minute bounds set
 * just before or after the current minute, stores it with the shared helpers, and reads its row
 * back from the content provider. It then checks that the static cursor check and the instance
 * built from the cursor agree.
 */
package cz.welrolor.entity;

import static cz.quarevex.BranchesListFragmentTest.app;
import static cz.quarevex.BranchesListFragmentTest.branch;
import static cz.quarevex.BranchesListFragmentTest.insert;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cz.evsarix.DataProvider;

@RunWith(RobolectricTestRunner.class)
public class BranchTest {

    /** Stores the branch and checks both forms of the rule on its row. */
    static void assertOpen(boolean open, Branch branch) {
        insert(branch);
        Cursor c = app().getContentResolver().query(DataProvider.branchesUri, null, "server_id = ?",
                new String[]{String.valueOf(branch.getServerId())}, null);
        // The cursor starts before the first row, so it must be moved before either check reads
        // columns.
        c.moveToFirst();
        assertEquals("branch " + branch.getServerId(), open, Branch.isOpen(c));
        assertEquals("branch " + branch.getServerId(), open, new Branch(c).isOpen());
    }

    @Test
    public void isOpenByTodaysRanges() {
        Calendar now = Calendar.getInstance();
        // Minutes since midnight: 14:30 gives 870.
        int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Clamped to 0..1440 so bounds stay within one day; at 00:02 this is 0.
        int before = Math.max(0, m - 5);
        int after = Math.min(1440, m + 5);
        assertOpen(true, branch(1, "First range", "C", "S", 50, 14, before, after, -1, -1));
        assertOpen(true, branch(2, "Second range", "C", "S", 50, 14, 0, before, before, after));
        assertOpen(false, branch(3, "Between ranges", "C", "S", 50, 14, 0, before, after, 1440));
        assertOpen(false, branch(4, "Not yet", "C", "S", 50, 14, after, 1440, -1, -1));
        assertOpen(false, branch(5, "Closed day", "C", "S", 50, 14, -1, -1, -1, -1));

        // open all day today only, then tomorrow only
        String[] days = {"su", "mo", "tu", "we", "th", "fr", "sa"};
        for (int shift = 0; shift < 2; shift++) {
            // Sunday is 1, so Sunday with shift 0 picks "su"; Saturday with shift 1 wraps to index
            // 0.
            String d = days[(now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + shift) % 7];
            assertOpen(shift == 0, new Gson().fromJson("{id:" + (6 + shift) + ",city:'C',street:'S'," + d
                    + "From1:0," + d + "To1:1440," + d + "From2:-1," + d + "To2:-1}", Branch.class));
        }
    }
}
