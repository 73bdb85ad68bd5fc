package com.zenvidex.mame4all;

/**
 * Stand-in for the MAME core's Java side (its native library is not part of the project): holds
 * whether the user is playing a match and the values the fight screens set. Only the members the
 * fight screens call are here.
 */
public final class Emulator {
    private static boolean userPlaying;
    private static boolean paused;
    private static final int[] values = new int[16];

    private Emulator() {
    }

    public static boolean isUesrPlaying() {
        return userPlaying;
    }

    public static void setUesrPlaying(boolean playing) {
        userPlaying = playing;
    }

    /** Lets emulation run on after a pause. */
    public static void resume() {
        paused = false;
    }

    public static void setValue(int key, int value) {
        values[key] = value;
    }
}
