/*
 * Asks for a free-text shopping item in an AlertDialog holding one EditText and opens the soft
 * keyboard with it. The dialog must be shown with setTargetFragment pointing at a
 * ShoppingListFragment, because Insert casts the target to that type and works through it. On
 * Insert, blank input shows a toast and opens a fresh dialog with the same target. Any other text
 * is trimmed and passed under "ownItem" to that fragment's loader 350 with its
 * ownItemLoaderCallbacks. Cancel only closes the dialog.
 */
package cz.quarevex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;

import cz.eman.ross.R;

public class OwnItemDialogFragment extends SherlockDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        // Single-line text with the first letter of each sentence capitalised; setMaxLines lets
        // longer entries wrap to two visible lines.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setId(43223423);
        editText.setMaxLines(2);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ownItem);

        builder.setView(editText);

        builder.setPositiveButton(R.string.insert, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ShoppingListFragment shoppingListFragment = (ShoppingListFragment) getTargetFragment();
                String ownItem = editText.getText().toString();

                if (ownItem != null) {
                    // Trimming makes whitespace-only input count as empty: "   " becomes "" and
                    // takes the error branch.
                    ownItem = ownItem.trim();
                }

                if (TextUtils.isEmpty(ownItem)) {
                    // reopen the dialog so the user can enter a non-empty item
                    Toast.makeText(shoppingListFragment.getActivity(), R.string.emptyItem, Toast.LENGTH_SHORT).show();
                    OwnItemDialogFragment dialogFragment = new OwnItemDialogFragment();
                    // The new instance starts with no target, so the target is set again for its
                    // own Insert handler.
                    dialogFragment.setTargetFragment(shoppingListFragment, 0);
                    dialogFragment.show(shoppingListFragment.getFragmentManager(), "ownItemDialog");
                }
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ownItem", ownItem);
                    // restartLoader discards any earlier load with id 350, so each insert runs
                    // with this bundle; forceLoad starts the work.
                    shoppingListFragment.getLoaderManager().restartLoader(350, bundle, shoppingListFragment.ownItemLoaderCallbacks).forceLoad();
                }
            }
        });

        // A null listener means Cancel only dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);


        Dialog dialog = builder.create();
        // The soft keyboard opens as soon as the dialog appears, so typing can start without
        // tapping the field.
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }
}
