/*
 * Runs the SNES game by handing its lifecycle and keys to a ConsoleScreen. onCreate builds the
 * screen from the SNES key table and settings class, sets up the SNES touch keypad, and only then
 * opens the ROM. Later lifecycle calls go straight to the screen. A device key reaches the
 * activity's default handling only when the screen claims none. The keypad reports every change
 * through onGameKeyChanged, and the operation window calls all go through the screen.
 */
package com.garteza.snes;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.elreza.gamebox.R;

import com.garteza.ConsoleScreen;
import com.garteza.Emulator;
import com.garteza.EmulatorView;
import com.garteza.snes.input.InputView_SNes;

/** The SNES screen: the game under the SNES touch keypad (ConsoleScreen does the rest). */
public class EmulatorActivity extends SNesEmulatorProxy {
    public static final String EMU_NAME = "snes";

    /**
     * Device key codes paired with the SNES bits they hold; each code has its own single bit, so
     * releasing one key never clears another's bit.
     */
    private static final int[][] KEYS = {
            {KeyEvent.KEYCODE_BUTTON_A, 0x80}, {KeyEvent.KEYCODE_BUTTON_B, 0x8000},
            {KeyEvent.KEYCODE_BUTTON_X, 0x40}, {KeyEvent.KEYCODE_BUTTON_Y, 0x4000},
            {KeyEvent.KEYCODE_BUTTON_L1, 0x20}, {KeyEvent.KEYCODE_BUTTON_R1, 0x10},
            {KeyEvent.KEYCODE_BUTTON_SELECT, 0x2000}, {KeyEvent.KEYCODE_BUTTON_START, 0x1000},
            {KeyEvent.KEYCODE_DPAD_UP, 0x800}, {KeyEvent.KEYCODE_DPAD_DOWN, 0x400},
            {KeyEvent.KEYCODE_DPAD_LEFT, 0x200}, {KeyEvent.KEYCODE_DPAD_RIGHT, 0x100}};

    private ConsoleScreen screen;
    private InputView_SNes inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snes_main);
        screen = new ConsoleScreen(this, EMU_NAME, KEYS, EmulatorSettings.class);
        // The keypad is set up before open, so it exists even when open fails and finishes the
        // screen.
        inputView = (InputView_SNes) findViewById(R.id.InputView);
        inputView.setEmulatorActivity(this);
        // A ROM that can't be read shows a message and finishes the activity inside open; the
        // boolean is left unused.
        screen.open((EmulatorView) findViewById(R.id.emulator));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the operation window is showing, the game stays paused on return; one of its
        // choices resumes it.
        screen.resume();
    }

    /** Back from the settings opened from the game's menu: the keypad reads them again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returning activity; the settings are the only one ConsoleScreen starts for
        // a result, with request code 0.
        inputView.reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the core whenever the screen leaves the front, menu or not.
        screen.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Whether the ROM is unloaded depends on isFinishing, so a screen re-created after a
        // configuration change finds its game still loaded.
        screen.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen takes back and menu (opening the window on down only) and the table's keys;
        // other codes fall through to the default handling.
        return screen.onKey(keyCode, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return screen.onKey(keyCode, false) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onGameKeyChanged() {
        // Sends the keypad's full mask; the screen ORs it with the device keys held, so a button
        // held on both stays down until both let go.
        screen.setTouchKeys(inputView.getKeyStates());
    }

    @Override
    public void onExitGame() {
        finish();
    }

    @Override
    public void onOption() {
        // The keypad itself is the window's anchor, as it is for the keypad's menu button.
        initOperatorPopWindow(inputView);
    }

    @Override
    public void initOperatorPopWindow(View v) {
        screen.showOperation(v);
    }

    @Override
    public boolean checkOperationEqualNull() {
        // True until the first operation window has been shown.
        return screen.isOperationNull();
    }

    @Override
    public boolean isOperationShowing() {
        return screen.isOperationShowing();
    }

    @Override
    public View getInputView() {
        return inputView;
    }

    @Override
    public Emulator getEmulator() {
        return screen.getEmulator();
    }
}
