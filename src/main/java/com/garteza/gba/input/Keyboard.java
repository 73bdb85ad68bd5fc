/*
 * Keeps the mapped device keys that are held as one mask of GBA keypad bits. Each press or release
 * passes through onKey, which sets or clears that key's bits, and getKeyStates hands the whole
 * mask back to be ORed with the other inputs.
 */
package com.garteza.gba.input;

import android.view.KeyEvent;

/** The device's keys as GBA keypad bits (Keycodes). */
public class Keyboard {
    private static final int[][] KEYS = {
            {KeyEvent.KEYCODE_BUTTON_A, Keycodes.GAMEPAD_GBA_A}, {KeyEvent.KEYCODE_BUTTON_B, Keycodes.GAMEPAD_GBA_B},
            {KeyEvent.KEYCODE_BUTTON_L1, Keycodes.GAMEPAD_TL}, {KeyEvent.KEYCODE_BUTTON_R1, Keycodes.GAMEPAD_TR},
            {KeyEvent.KEYCODE_BUTTON_SELECT, Keycodes.GAMEPAD_GBA_SELECT}, {KeyEvent.KEYCODE_BUTTON_START, Keycodes.GAMEPAD_GBA_START},
            {KeyEvent.KEYCODE_DPAD_UP, Keycodes.GAMEPAD_GBA_UP}, {KeyEvent.KEYCODE_DPAD_DOWN, Keycodes.GAMEPAD_GBA_DOWN},
            {KeyEvent.KEYCODE_DPAD_LEFT, Keycodes.GAMEPAD_GBA_LEFT}, {KeyEvent.KEYCODE_DPAD_RIGHT, Keycodes.GAMEPAD_GBA_RIGHT}};

    /**
     * Held bits; codes not in KEYS never touch it, and it starts at 0 with nothing held.
     */
    private int keyStates;

    /** A key down or up; false for a key the keypad has not. */
    public boolean onKey(int keyCode, boolean down) {
        for (int[] key : KEYS) {
            if (key[0] == keyCode) {
                // A release clears only this key's bits, so other held keys stay set.
                keyStates = down ? keyStates | key[1] : keyStates & ~key[1];
                return true;
            }
        }
        return false;
    }

    public int getKeyStates() {
        return keyStates;
    }
}
