package com.garteza.gba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.elreza.emulator.base.EmulatorUtils;
import cn.elreza.game.input.OperationWindow;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.lib.util.Utils;

import com.garteza.EmulatorView;
import com.garteza.GameKeyListener;
import com.garteza.R;
import com.garteza.gba.input.InputView_Gba;
import com.garteza.gba.input.Keyboard;
import com.garteza.gba.input.Trackball;

import java.io.File;

/**
 * The GBA screen: the game named by the "pkgname" extra, from the folder of the "rompath" extra or
 * the ROM folder, runs on the GBA core under the GBA touch keypad. The device's keys are keypad
 * keys too; with the trackball setting, the d-pad keys are the trackball's. The keypad's menu
 * button, back and the menu key open the operation window over the paused game, whose state is
 * saved and loaded in the GBA states folder.
 */
public class GameBoid extends GameBoidProxy implements GameKeyListener, OperationWindow.Listener {
    /** The emulator type that EmulatorUtils keeps the GBA states under. */
    private static final int EMU_TYPE_GBA = 4;

    private final Keyboard keyboard = new Keyboard();
    private Trackball trackball;
    private InputView_Gba inputView;
    private View frame;
    private PopupWindow operation;
    private String pkgname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gba_main);
        frame = findViewById(R.id.EmulatorFrame);
        inputView = (InputView_Gba) findViewById(R.id.InputView);
        inputView.setEmulatorActivity(this, this);
        if (getSharedPreferences().getBoolean("enableTrackball", false)) {
            trackball = new Trackball(keyboard, this);
        }
        pkgname = getIntent().getStringExtra("pkgname");
        String romDir = getIntent().getStringExtra("rompath");
        if (TextUtils.isEmpty(romDir)) {
            romDir = AppPathUtils.getRomDir();
        }
        if (pkgname == null || !initEmulator(new File(romDir, pkgname))) {
            Utils.showToast(this, getString(R.string.entergame_error), Toast.LENGTH_LONG);
            finish();
            return;
        }
        mIsPlaying = true;
        emulator.setFrameListener((EmulatorView) findViewById(R.id.emulator));
    }

    /** The engine resumes only with the window's focus, which comes after onResume. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && emulator != null && !isOperationShowing()) {
            resumeEmulator();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && emulator != null) {
            emulator.setFrameListener(null);
            emulator.unloadROM();
            emulator = null;
            mIsPlaying = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            onOption();
            return true;
        }
        if (trackball != null && trackball.onKey(inputView, keyCode, event)) {
            return true;
        }
        if (keyboard.onKey(keyCode, true)) {
            onGameKeyChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyboard.onKey(keyCode, false)) {
            onGameKeyChanged();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onGameKeyChanged() {
        int keys = inputView.getKeyStates() | keyboard.getKeyStates();
        emulator.setKeyStates(trackball == null ? keys : keys | trackball.getKeyStates());
    }

    @Override
    public void onExitGame() {
        finish();
    }

    @Override
    public void onOption() {
        if (!isOperationShowing()) {
            initOperatorPopWindow(inputView);
        }
    }

    @Override
    public void initOperatorPopWindow(View v) {
        pauseEmulator();
        operation = OperationWindow.show(this, v, false, false, this);
    }

    @Override
    public void onOperation(int which) {
        String state = EmulatorUtils.getSlotFilePath(EmulatorUtils.getEmuStatesPath(this, EMU_TYPE_GBA), pkgname, 0);
        if (which == OperationWindow.SAVE_STATE) {
            emulator.saveState(state);
        } else if (which == OperationWindow.LOAD_STATE) {
            emulator.loadState(state);
        } else if (which == OperationWindow.EXIT) {
            finish();
            return;
        }
        emulator.resume();
    }

    /** The pause menu acts on the running game: there is none without one. */
    @Override
    public boolean checkOperationEqualNull() {
        return emulator == null;
    }

    @Override
    public boolean isOperationShowing() {
        return operation != null && operation.isShowing();
    }

    @Override
    public View getFrame() {
        return frame;
    }

    @Override
    public View getInputView() {
        return inputView;
    }
}
