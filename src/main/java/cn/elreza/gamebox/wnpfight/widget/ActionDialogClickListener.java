/*
 * A click listener that ends the activity behind an ActionDialogView, whatever view it is set on.
 */
package cn.elreza.gamebox.wnpfight.widget;

import android.view.View;

/** Closes the screen of a dialog bar. */
public class ActionDialogClickListener implements View.OnClickListener {
    private final ActionDialogView view;

    public ActionDialogClickListener(ActionDialogView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The activity field is package-private, so this class must stay in ActionDialogView's
        // package.
        view.activity.finish();
    }
}
