package com.garteza.snes;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.elreza.game.input.OperationWindow;
import cn.elreza.gamebox.R;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.lib.util.Utils;

import com.garteza.Emulator;
import com.garteza.EmulatorView;

/**
 * The SNES screen: plays the ROM named by the "pkgname" extra from the ROM folder, with the keys of
 * the device; the operation window pauses, saves and loads the state, opens the settings, leaves.
 */
public class EmulatorActivity extends SNesEmulatorProxy implements OperationWindow.Listener {
    public static final String EMU_NAME = "snes";

    /** Device keys and the key bits they hold. */
    private static final int[][] KEYS = {
            {KeyEvent.KEYCODE_BUTTON_A, 0x80}, {KeyEvent.KEYCODE_BUTTON_B, 0x8000},
            {KeyEvent.KEYCODE_BUTTON_X, 0x40}, {KeyEvent.KEYCODE_BUTTON_Y, 0x4000},
            {KeyEvent.KEYCODE_BUTTON_L1, 0x20}, {KeyEvent.KEYCODE_BUTTON_R1, 0x10},
            {KeyEvent.KEYCODE_BUTTON_SELECT, 0x2000}, {KeyEvent.KEYCODE_BUTTON_START, 0x1000},
            {KeyEvent.KEYCODE_DPAD_UP, 0x800}, {KeyEvent.KEYCODE_DPAD_DOWN, 0x400},
            {KeyEvent.KEYCODE_DPAD_LEFT, 0x200}, {KeyEvent.KEYCODE_DPAD_RIGHT, 0x100}};

    private Emulator emulator;
    private EmulatorView emulatorView;
    private PopupWindow operation;
    private String pkgname;
    private int deviceKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snes_main);
        emulatorView = (EmulatorView) findViewById(R.id.emulator);
        pkgname = getIntent().getStringExtra("pkgname");
        emulator = Emulator.createInstance(EMU_NAME);
        if (pkgname == null || !emulator.loadROM(AppPathUtils.getRomDir() + "/" + pkgname)) {
            Utils.showToast(this, getString(R.string.entergame_error), Toast.LENGTH_LONG);
            finish();
            return;
        }
        emulator.setFrameListener(emulatorView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isOperationShowing()) {
            emulator.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        emulator.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        emulator.setFrameListener(null);
        if (isFinishing()) {
            emulator.unloadROM();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            onOption();
            return true;
        }
        return onPadKey(keyCode, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onPadKey(keyCode, false) || super.onKeyUp(keyCode, event);
    }

    private boolean onPadKey(int keyCode, boolean down) {
        for (int[] key : KEYS) {
            if (key[0] == keyCode) {
                deviceKeys = down ? deviceKeys | key[1] : deviceKeys & ~key[1];
                onGameKeyChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGameKeyChanged() {
        emulator.setKeyStates(deviceKeys);
    }

    @Override
    public void onExitGame() {
        finish();
    }

    @Override
    public void onOption() {
        initOperatorPopWindow(getInputView());
    }

    @Override
    public void initOperatorPopWindow(View v) {
        emulator.pause();
        operation = OperationWindow.show(this, v, false, this);
    }

    @Override
    public void onOperation(int which) {
        String state = AppPathUtils.getRootPath() + "saves/" + pkgname + ".state";
        if (which == OperationWindow.SAVE_STATE) {
            emulator.saveState(state);
        } else if (which == OperationWindow.LOAD_STATE) {
            emulator.loadState(state);
        } else if (which == OperationWindow.SETTINGS) {
            startActivity(new Intent(this, EmulatorSettings.class));
            return;
        } else if (which == OperationWindow.EXIT) {
            finish();
            return;
        }
        emulator.resume();
    }

    @Override
    public boolean checkOperationEqualNull() {
        return operation == null;
    }

    @Override
    public boolean isOperationShowing() {
        return operation != null && operation.isShowing();
    }

    @Override
    public View getInputView() {
        return emulatorView;
    }

    @Override
    public Emulator getEmulator() {
        return emulator;
    }
}
