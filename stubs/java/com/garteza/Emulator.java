package com.garteza;

import android.graphics.Canvas;
import android.graphics.Rect;

import emucore.Core;

/**
 * Stand-in for the NES and SNES core (README): the frame loop of emucore.Core over the ROM file.
 * One instance runs in the process; its name ("nes", "snes") prefixes the console's settings.
 */
public class Emulator {

    private static Emulator instance;

    private final Core core = new Core();
    private String emuName;

    /** The core, named for the console that runs now. */
    public static synchronized Emulator createInstance(String emuName) {
        if (instance == null) {
            instance = new Emulator();
        }
        instance.emuName = emuName;
        return instance;
    }

    public static synchronized Emulator getInstance() {
        return instance;
    }

    public String getEmuName() {
        return emuName;
    }

    public boolean loadROM(String path) {
        return core.open(path);
    }

    public void unloadROM() {
        core.close();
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

    public boolean isPaused() {
        return core.isPaused();
    }

    /** The keys held, one bit each as the console's keypad gives them. */
    public void setKeyStates(int keys) {
        core.setKeys(keys);
    }

    public int getKeyStates() {
        return core.getKeys();
    }

    public boolean saveState(String path) {
        return core.saveState(path);
    }

    public boolean loadState(String path) {
        return core.loadState(path);
    }

    public int getFrameCount() {
        return core.getFrameCount();
    }

    public void setFrameListener(Runnable listener) {
        core.setFrameListener(listener);
    }

    public void drawFrame(Canvas canvas, Rect dst) {
        core.drawFrame(canvas, dst);
    }
}
