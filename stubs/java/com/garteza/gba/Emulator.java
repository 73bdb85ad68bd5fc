package com.garteza.gba;

import android.content.Context;

/**
 * Stand-in for the GBA core (README): the frame loop of the NES and SNES stand-in (one core runs in
 * the process, here named "gba"), so the GBA screen's picture is drawn by com.garteza.EmulatorView.
 * Key states are the GBA keypad's bits (input.Keycodes).
 */
public class Emulator {

    private final com.garteza.Emulator core;

    private Emulator(com.garteza.Emulator core) {
        this.core = core;
    }

    /** Opens the ROM and starts running it; null when the file can't be read. */
    public static Emulator createInstance(Context context, String romPath) {
        com.garteza.Emulator core = com.garteza.Emulator.createInstance("gba");
        return core.loadROM(romPath) ? new Emulator(core) : null;
    }

    public void unloadROM() {
        core.unloadROM();
    }

    public String getRomPath() {
        return core.getRomPath();
    }

    public void pause() {
        core.pause();
    }

    public void resume() {
        core.resume();
    }

    public void setKeyStates(int keys) {
        core.setKeyStates(keys);
    }

    public int getKeyStates() {
        return core.getKeyStates();
    }

    public boolean saveState(String path) {
        return core.saveState(path);
    }

    public boolean loadState(String path) {
        return core.loadState(path);
    }

    public void setFrameListener(Runnable listener) {
        core.setFrameListener(listener);
    }
}
