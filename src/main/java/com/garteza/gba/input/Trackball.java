/*
 * Turns trackball key-down events into a single GBA direction bit and tells the game listener when
 * that bit changes. keyStates holds at most one direction; the centre key sets it to 0, and
 * key-ups never clear it, so a direction stays held until another trackball key or reset.
 */
package com.garteza.gba.input;

import android.view.KeyEvent;
import android.view.View;

import com.garteza.GameKeyListener;

public class Trackball implements View.OnKeyListener {
	private Keyboard keyboard;

	private GameKeyListener gameKeyListener;

	private int keyStates;

	public Trackball(Keyboard keyboard, GameKeyListener gameKeyListener) {
		this.keyboard = keyboard;
		this.gameKeyListener = gameKeyListener;
	}

	public int getKeyStates() {
		return keyStates;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent e) {
		boolean processed = false;
		// Repeats and key-ups are skipped, so only the first down event of each press can change
		// the state.
		if (e.getRepeatCount() <= 0 && e.getAction() == KeyEvent.ACTION_DOWN) {
			int key = 0;
			// trackball directions are mapped rotated by 90 degrees
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				key = Keycodes.GAMEPAD_GBA_RIGHT;
				processed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				key = Keycodes.GAMEPAD_GBA_LEFT;
				processed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				key = Keycodes.GAMEPAD_GBA_UP;
				processed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				key = Keycodes.GAMEPAD_GBA_DOWN;
				processed = true;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				processed = true;
				break;

			}
			if (processed == true) {
				// The listener is told only on a real change: pressing UP twice in a row sends one
				// notification.
				if (keyStates != key) {
					keyStates = key;
					gameKeyListener.onGameKeyChanged();
				}
			}
		}
		// True only for the five handled codes, so other keys stay available to other handlers.
		return processed;
	}

	public void reset() {
		keyStates = 0;
	}

}
