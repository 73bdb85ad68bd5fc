package cn.elreza.gamebox.wnpfight.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.elreza.gamebox.R;

/**
 * The dialog bar of the dialog-like screens: a title, a message, a content area and two buttons
 * (confirm, also called positive, and cancel, also called negative).
 */
public class ActionDialogView {
    final Activity activity;
    public final TextView titleText, titleView, messageText;
    public final View contentView;
    public final Button confirmButton, positiveButton, cancelButton, negativeButton;

    public ActionDialogView(Activity activity) {
        this.activity = activity;
        titleText = (TextView) activity.findViewById(R.id.action_title);
        titleView = titleText;
        messageText = (TextView) activity.findViewById(R.id.action_message);
        contentView = activity.findViewById(R.id.action_content);
        confirmButton = (Button) activity.findViewById(R.id.action_btn_confirm);
        positiveButton = confirmButton;
        cancelButton = (Button) activity.findViewById(R.id.action_btn_cancel);
        negativeButton = cancelButton;
    }
}
