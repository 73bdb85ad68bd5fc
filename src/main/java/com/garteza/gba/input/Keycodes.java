/*
 * Bit masks for GBA buttons, combined into one int so several can be held at once.
 */
package com.garteza.gba.input;

public interface Keycodes {
	public static final int GAMEPAD_GBA_A = 0x0001;

	public static final int GAMEPAD_GBA_B = 0x0002;

	public static final int GAMEPAD_GBA_AB = GAMEPAD_GBA_A | GAMEPAD_GBA_B;

	public static final int GAMEPAD_GBA_SELECT = 0x0004;

	public static final int GAMEPAD_GBA_START = 0x0008;

	public static final int GAMEPAD_GBA_RIGHT = 0x0010;

	public static final int GAMEPAD_GBA_LEFT = 0x0020;

	public static final int GAMEPAD_GBA_UP = 0x0040;

	public static final int GAMEPAD_GBA_DOWN = 0x0080;

	/**
	 * Diagonals are ORs of two cardinal bits, so a diagonal press sets both directions.
	 */
	public static final int GAMEPAD_GBA_UP_RIGHT = GAMEPAD_GBA_UP
			| GAMEPAD_GBA_RIGHT;

	public static final int GAMEPAD_GBA_UP_LEFT = GAMEPAD_GBA_UP
			| GAMEPAD_GBA_LEFT;

	public static final int GAMEPAD_GBA_DOWN_RIGHT = GAMEPAD_GBA_DOWN
			| GAMEPAD_GBA_RIGHT;

	public static final int GAMEPAD_GBA_DOWN_LEFT = GAMEPAD_GBA_DOWN
			| GAMEPAD_GBA_LEFT;
	/**
	 * X and Y sit at 0x10000 and 0x20000 and the shoulder buttons at 0x100 and 0x200, so no mask
	 * shares a bit with the face, start, select or direction masks.
	 */
	public static final int GAMEPAD_GBA_X = 0x10000;
	public static final int GAMEPAD_GBA_Y = 0x20000;
	public static final int GAMEPAD_TL = 0x200;
	public static final int GAMEPAD_TR = 0x100;
}
