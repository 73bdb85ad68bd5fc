/*
 * Builds and shows the fight screens' alerts through AlertDialog.Builder. Every showAlert form
 * ends in the string overload. It also formats numbers and levels and builds request parameters.
 */
package cn.elreza.gamebox.wnpfight.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.loopj.android.http.RequestParams;

import java.text.NumberFormat;

/**
 * The fight screens' alerts (a title, a message, up to two buttons: a 0 button is left out) and
 * their small formatting and request helpers.
 */
public final class DialogUtil {
    /** Score a level takes: 0-99 is level 1, 100-199 level 2, and so on. */
    static final int LEVEL_SCORE = 100;

    /**
     * Only static helpers: no instances.
     */
    private DialogUtil() {
    }

    /**
     * title, positive and negative are string resource ids. A button id of 0 leaves that button
     * out, so 0 and 0 gives an alert with no buttons.
     */
    public static Dialog showAlert(Activity activity, int title, String message, int positive,
                                   DialogInterface.OnClickListener onPositive, int negative,
                                   DialogInterface.OnClickListener onNegative, boolean cancelable, boolean outside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        if (positive != 0) {
            builder.setPositiveButton(positive, onPositive);
        }
        if (negative != 0) {
            builder.setNegativeButton(negative, onNegative);
        }
        // cancelable decides whether Back closes the dialog. The touch-outside choice is set
        // separately on the built dialog.
        AlertDialog dialog = builder.setCancelable(cancelable).create();
        dialog.setCanceledOnTouchOutside(outside);
        // The dialog is not shown when the activity is finishing, but it is still returned, so
        // callers get a dialog that may not be showing.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static Dialog showAlert(Activity activity, int title, int message, int positive,
                                   DialogInterface.OnClickListener onPositive, int negative,
                                   DialogInterface.OnClickListener onNegative, boolean cancelable, boolean outside) {
        // Resolves the message resource first and then delegates. The message id has to be a valid
        // string resource.
        return showAlert(activity, title, activity.getString(message), positive, onPositive, negative, onNegative,
                cancelable, outside);
    }

    public static Dialog showDialog(Activity activity, int title, int message, int positive,
                                    DialogInterface.OnClickListener onPositive, int negative,
                                    DialogInterface.OnClickListener onNegative, boolean cancelable, boolean outside) {
        // Another name for the resource-message showAlert, with the same behaviour.
        return showAlert(activity, title, message, positive, onPositive, negative, onNegative, cancelable, outside);
    }

    public static Dialog showMessageDialog(Activity activity, int title, String message, int positive,
                                           DialogInterface.OnClickListener onPositive, int negative,
                                           DialogInterface.OnClickListener onNegative, boolean cancelable, boolean outside) {
        // Another name for the string-message showAlert, with the same behaviour.
        return showAlert(activity, title, message, positive, onPositive, negative, onNegative, cancelable, outside);
    }

    /** A number with grouping, e.g. 12345 as "12,345". */
    public static String formatNumber(int number) {
        // Grouping follows the device's default locale, so the separator can differ from a comma.
        return NumberFormat.getIntegerInstance().format(number);
    }

    /** The level a score reaches, e.g. 250 is "Lv.3". */
    public static String getLevelName(int score) {
        // Negative scores count as 0. For example, -50 gives "Lv.1", 199 gives 199 / 100 + 1 =
        // "Lv.2", and 100 gives "Lv.2".
        return "Lv." + (Math.max(0, score) / LEVEL_SCORE + 1);
    }

    /**
     * Parameters for the news request: the account and the game id.
     */
    public static RequestParams buildNewsParams(String account, String gameId) {
        RequestParams params = new RequestParams();
        params.put("account", account);
        params.put("gameid", gameId);
        return params;
    }

    public static RequestParams buildRequestParams(String accountId, int userId) {
        RequestParams params = new RequestParams();
        params.put("account", accountId);
        // The user id is sent as its decimal string. For example, 42 becomes "42".
        params.put("userid", String.valueOf(userId));
        return params;
    }
}
