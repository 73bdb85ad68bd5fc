/*
 * Looks up the emulator's native lib dir off the UI thread, then posts the result through
 * runOnUiThread in an EmuStatusRunnable, since views may only be changed on the UI thread.
 */
package cn.elreza.gamebox.app.manager;

import cn.elreza.game.util.EmulatorManager;

final class EmuStatusThread extends Thread {
    
    final ActivityEmuManager activity;

    EmuStatusThread(ActivityEmuManager emuManager) {
        activity = emuManager;
    }

    @Override
    public final void run() {
        String s = EmulatorManager.getNativeLibDir();
        activity.runOnUiThread(new EmuStatusRunnable(this, s));
    }

}
