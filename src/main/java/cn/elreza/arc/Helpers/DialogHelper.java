package cn.elreza.arc.Helpers;

import android.app.AlertDialog;
import android.app.Dialog;

import cn.elreza.arc.FBAEmulatorActivity;

/** The FBA screen's dialogs. */
public class DialogHelper {
    /** Asks whether to leave the game; yes closes the screen. */
    public static final int DIALOG_EXIT = 1;

    private final FBAEmulatorActivity activity;

    public DialogHelper(FBAEmulatorActivity activity) {
        this.activity = activity;
    }

    /** The dialog of that id, not shown yet; null for an unknown id. */
    public Dialog createDialog(int id) {
        if (id != DIALOG_EXIT) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(activity.getExitDialogMsg())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.exit())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
