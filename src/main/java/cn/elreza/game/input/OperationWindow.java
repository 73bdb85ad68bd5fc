package cn.elreza.game.input;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.elreza.gamebox.R;

/**
 * The window that an emulator screen opens over its paused game (the pad's menu button, the menu
 * and back keys): resume, save or load the state, the combination keys, settings, leave.
 */
public class OperationWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    public static final int RESUME = 0;
    public static final int SAVE_STATE = 1;
    public static final int LOAD_STATE = 2;
    public static final int COMBINATION_KEYS = 3;
    public static final int SETTINGS = 4;
    public static final int EXIT = 5;

    private static final int[] LABELS = {R.string.emu_resume, R.string.emu_save_state,
            R.string.emu_load_state, R.string.emu_combinationkey, R.string.settings, R.string.quit};

    /** Told which item was chosen. */
    public interface Listener {
        void onOperation(int which);
    }

    private final Listener listener;
    private final PopupWindow window;
    private int chosen = RESUME;

    private OperationWindow(Activity activity, boolean withKeys, boolean withSettings, Listener listener) {
        this.listener = listener;
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            if (i == COMBINATION_KEYS && !withKeys || i == SETTINGS && !withSettings) {
                continue;
            }
            Button button = new Button(activity);
            button.setText(LABELS[i]);
            button.setTag(i);
            button.setOnClickListener(this);
            list.addView(button);
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOnDismissListener(this);
    }

    /**
     * Shows the window in the middle of the anchor's screen; withKeys adds the combination keys,
     * withSettings the settings. Closing it without a choice resumes.
     */
    public static PopupWindow show(Activity activity, View anchor, boolean withKeys, boolean withSettings,
                                   Listener listener) {
        OperationWindow operation = new OperationWindow(activity, withKeys, withSettings, listener);
        operation.window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return operation.window;
    }

    @Override
    public void onClick(View v) {
        chosen = (Integer) v.getTag();
        window.dismiss();
    }

    @Override
    public void onDismiss() {
        listener.onOperation(chosen);
    }
}
