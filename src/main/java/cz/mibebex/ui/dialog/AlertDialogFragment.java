package cz.mibebex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * DialogFragment whose dialog is built by the DialogFactory it is given.
 */
public class AlertDialogFragment extends DialogFragment {

    /**
     * Builds the dialog the fragment shows.
     */
    public interface DialogFactory {
        Dialog create(Context context);
    }

    private DialogFactory dialogFactory;

    public AlertDialogFragment setDialogFactory(DialogFactory dialogFactory) {
        this.dialogFactory = dialogFactory;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialogFactory.create(getActivity());
    }
}
