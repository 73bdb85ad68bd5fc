/*
 * Wraps a DialogBuilder: title, message and icon are written straight into its fields, and the
 * button calls are forwarded to it. A string id is turned into text through the builder's context
 * before it is stored. The dismiss listener stays here until create builds the dialog, so every
 * setter must be called before create.
 */
package cn.elreza.gamebox.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** A message dialog built in chained calls: DialogBuilder's dialog, with texts by id or by value. */
public class AlertDialogBuilder {
    private final DialogBuilder builder;
    /**
     * Null until setOnDismissListener is called; create hands it to the dialog as it is.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public AlertDialogBuilder(Context context) {
        builder = new DialogBuilder(context);
    }

    public AlertDialogBuilder setTitle(String title) {
        builder.title = title;
        return this;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        // The id is resolved now, through DialogBuilder's context, and the String overload then
        // stores the text.
        return setTitle(builder.context.getString(titleId));
    }

    public AlertDialogBuilder setMessage(String message) {
        builder.message = message;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        return setMessage(builder.context.getString(messageId));
    }

    public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textId, listener);
        return this;
    }

    /** DialogBuilder shows no button that is given no text. */
    public AlertDialogBuilder hideNegativeButton() {
        builder.setNegativeButton(null, null);
        return this;
    }

    public AlertDialogBuilder setIcon(int iconId) {
        builder.iconResId = iconId;
        return this;
    }

    /** DialogBuilder's own look. */
    public AlertDialogBuilder useDefaultStyle() {
        return this;
    }

    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public Dialog create() {
        Dialog dialog = builder.create();
        // This is set only after DialogBuilder has built the dialog, so each create call attaches
        // the listener current at that moment.
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }
}
