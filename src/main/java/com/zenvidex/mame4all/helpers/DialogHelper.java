/*
 * Builds the exit confirmation, the only dialog this helper makes, and tracks in the static
 * savedDialog which dialog is up. The screen calls prepareDialog before each showing, which
 * records the id and pauses the core. OK clears the record, passes values to the core and finishes
 * the activity; Cancel, or backing out of the dialog, clears it and resumes the game through
 * WnpResume. removeDialogs drops the recorded dialog from the activity.
 */
package com.zenvidex.mame4all.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.zenvidex.mame4all.Emulator;
import com.zenvidex.mame4all.Mame4allProxy;

/**
 * The arcade screen's dialogs. A dialog that was open when the screen paused stays in savedDialog,
 * so the next resume shows it again instead of resuming the game.
 */
public class DialogHelper {
    /**
     * The id that MAME4all passes to showDialog for the back key and for the operation window's
     * exit entry.
     */
    public static final int DIALOG_EXIT = 4;

    /**
     * Static, so it outlives one activity instance; -1 means no dialog is recorded.
     */
    public static int savedDialog = -1;

    private final Mame4allProxy activity;

    public DialogHelper(Mame4allProxy activity) {
        this.activity = activity;
    }

    public Dialog createDialog(int id) {
        // Null lets MAME4all fall back to super.onCreateDialog for any other id.
        if (id != DIALOG_EXIT) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setMessage(activity.getExitDialogMsg())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        savedDialog = -1;
                        Emulator.setValue(2, 1);
                        Emulator.setUesrPlaying(false);
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel(), unlike dismiss(), runs the cancel listener below, so this
                        // button also clears savedDialog and resumes the game.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        savedDialog = -1;
                        activity.WnpResume();
                    }
                })
                .create();
    }

    public void prepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so a dialog that is shown again pauses the game again.
        savedDialog = id;
        Emulator.pause();
    }

    public void removeDialogs() {
        if (savedDialog != -1) {
            activity.removeDialog(savedDialog);
        }
    }
}
