package com.garteza;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.elreza.game.input.OperationWindow;
import cn.elreza.gamebox.R;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.lib.util.Utils;

/**
 * What the NES and SNES screens share: the ROM named by the "pkgname" extra, from the ROM folder,
 * runs on the core while the screen is in front; the keys held are the touch keypad's and the
 * device's; back, the menu key and the keypad's menu button open the operation window over the
 * paused game, whose state is saved and loaded as saves/PKGNAME.state; the screen reloads its keypad
 * when the settings opened from there return.
 */
public final class ConsoleScreen implements OperationWindow.Listener {
    private final Activity activity;
    private final GameKeyListener listener;
    private final int[][] keys;
    private final Class<?> settings;
    private final Emulator emulator;
    private PopupWindow operation;
    private String pkgname;
    private int touchKeys;
    private int deviceKeys;

    /** keys: pairs of a device key code and the key bits it holds. */
    public <A extends Activity & GameKeyListener> ConsoleScreen(A activity, String emuName, int[][] keys, Class<?> settings) {
        this.activity = activity;
        this.listener = activity;
        this.keys = keys;
        this.settings = settings;
        emulator = Emulator.createInstance(emuName);
    }

    public Emulator getEmulator() {
        return emulator;
    }

    /**
     * Loads the ROM and shows its frames on the view; a ROM that can't be read closes the screen. A screen
     * made anew finds its game still loaded (destroy keeps it), and it goes on.
     */
    public boolean open(EmulatorView view) {
        pkgname = activity.getIntent().getStringExtra("pkgname");
        String rom = AppPathUtils.getRomDir() + "/" + pkgname;
        if (pkgname == null || !(rom.equals(emulator.getRomPath()) || emulator.loadROM(rom))) {
            Utils.showToast(activity, activity.getString(R.string.entergame_error), Toast.LENGTH_LONG);
            activity.finish();
            return false;
        }
        emulator.setFrameListener(view);
        return true;
    }

    public void resume() {
        if (!isOperationShowing()) {
            emulator.resume();
        }
    }

    public void pause() {
        emulator.pause();
    }

    public void destroy() {
        emulator.setFrameListener(null);
        if (activity.isFinishing()) {
            emulator.unloadROM();
        }
    }

    /** A device key: back and menu open the operation window; false for no key of the pad. */
    public boolean onKey(int keyCode, boolean down) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (down) {
                listener.onOption();
            }
            return true;
        }
        for (int[] key : keys) {
            if (key[0] == keyCode) {
                deviceKeys = down ? deviceKeys | key[1] : deviceKeys & ~key[1];
                emulator.setKeyStates(touchKeys | deviceKeys);
                return true;
            }
        }
        return false;
    }

    public void setTouchKeys(int keyStates) {
        touchKeys = keyStates;
        emulator.setKeyStates(touchKeys | deviceKeys);
    }

    public void showOperation(View anchor) {
        if (isOperationShowing()) {
            return;
        }
        emulator.pause();
        operation = OperationWindow.show(activity, anchor, false, true, this);
    }

    public boolean isOperationNull() {
        return operation == null;
    }

    public boolean isOperationShowing() {
        return operation != null && operation.isShowing();
    }

    @Override
    public void onOperation(int which) {
        String state = AppPathUtils.getRootPath() + "saves/" + pkgname + ".state";
        if (which == OperationWindow.SAVE_STATE) {
            emulator.saveState(state);
        } else if (which == OperationWindow.LOAD_STATE) {
            emulator.loadState(state);
        } else if (which == OperationWindow.SETTINGS) {
            activity.startActivityForResult(new Intent(activity, settings), 0);
            return;
        } else if (which == OperationWindow.EXIT) {
            activity.finish();
            return;
        }
        emulator.resume();
    }
}
