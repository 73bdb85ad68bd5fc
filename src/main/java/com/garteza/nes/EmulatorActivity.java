/*
 * Runs the NES game by handing its lifecycle and keys to a ConsoleScreen. onCreate makes the
 * screen with the NES key table and settings class, sets up the touch keypad, then opens the ROM.
 * After that, resume, pause and destroy pass straight through. Device keys go to the screen first
 * and fall back to the activity's own handling when it claims none. The touch keypad reports each
 * change through onGameKeyChanged, which sends its whole state on.
 */
package com.garteza.nes;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.elreza.gamebox.R;

import com.garteza.ConsoleScreen;
import com.garteza.Emulator;
import com.garteza.EmulatorView;
import com.garteza.nes.input.InputView_Nes;

/** The NES screen: the game under the NES touch keypad (ConsoleScreen does the rest). */
public class EmulatorActivity extends NesEmulatorProxy {
    public static final String EMU_NAME = "nes";

    /**
     * Device key codes paired with the NES bits they hold; the d-pad bits 0x10 to 0x80 match
     * AnalogStick_Nes's UP, DOWN, LEFT and RIGHT.
     */
    private static final int[][] KEYS = {
            {KeyEvent.KEYCODE_BUTTON_A, 0x1}, {KeyEvent.KEYCODE_BUTTON_B, 0x2},
            {KeyEvent.KEYCODE_BUTTON_START, 0x4}, {KeyEvent.KEYCODE_BUTTON_SELECT, 0x8},
            {KeyEvent.KEYCODE_DPAD_UP, 0x10}, {KeyEvent.KEYCODE_DPAD_DOWN, 0x20},
            {KeyEvent.KEYCODE_DPAD_LEFT, 0x40}, {KeyEvent.KEYCODE_DPAD_RIGHT, 0x80}};

    private ConsoleScreen screen;
    private InputView_Nes inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nes_main);
        screen = new ConsoleScreen(this, EMU_NAME, KEYS, EmulatorSettings.class);
        // The keypad is made here, before open; getKeyStates and reload rely on it.
        inputView = (InputView_Nes) findViewById(R.id.InputView);
        inputView.setEmulatorActivity(this);
        // The result is not checked: on failure open has already shown the message and called
        // finish.
        screen.open((EmulatorView) findViewById(R.id.emulator));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game stays paused while the operation window is up, so coming back to the screen
        // doesn't run it under the menu.
        screen.resume();
    }

    /** Back from the settings opened from the game's menu: the keypad reads them again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code triggers the reload; the settings are the only activity ConsoleScreen
        // starts for a result.
        inputView.reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        screen.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; inside, isFinishing decides whether the ROM is unloaded or
        // kept for a re-created screen.
        screen.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu, and every mapped key, are claimed by the screen; any other key gets the
        // activity's default handling.
        return screen.onKey(keyCode, true) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return screen.onKey(keyCode, false) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onGameKeyChanged() {
        // The touch bits replace the screen's earlier touch state whole; the held device bits are
        // ORed in there.
        screen.setTouchKeys(inputView.getKeyStates());
    }

    @Override
    public void onExitGame() {
        finish();
    }

    @Override
    public void onOption() {
        // showOperation does nothing while the window is already up, so repeated presses don't
        // stack windows.
        initOperatorPopWindow(inputView);
    }

    @Override
    public void initOperatorPopWindow(View v) {
        screen.showOperation(v);
    }

    @Override
    public boolean checkOperationEqualNull() {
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
