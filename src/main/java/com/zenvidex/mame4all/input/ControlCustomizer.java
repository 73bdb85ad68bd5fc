package com.zenvidex.mame4all.input;

/**
 * Moving the touch keypad's buttons around. While it is on, the screen neither pauses nor
 * resumes the game; the keypad here has a fixed layout, so it stays off.
 */
public class ControlCustomizer {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
