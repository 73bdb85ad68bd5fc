/*
 * Abstract activity base that keeps one emulator in a static field shared by every subclass,
 * creating it lazily from a file path and pausing or resuming it with the activity lifecycle.
 * Subclasses supply the operation popup window and the views. initEmulator must have set the
 * emulator before onPause or onResume run, since both call it directly.
 */
package com.garteza.gba;

import cn.elreza.lib.util.Utils;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;


import java.io.File;

public abstract class GameBoidProxy extends Activity {

    protected static boolean isRead = false;
    protected static boolean mIsPlaying;
    /**
     * Static, so the instance outlives any single activity and is reused on recreation.
     */
    public static Emulator emulator;

    public static Emulator getInstance() {
        return emulator;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract void initOperatorPopWindow(final View v);

    public boolean isLandscape() {
        return Utils.getScreenOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean getLandscapeWindowsMode() {
        // Reads false when the preference has never been stored.
        return getSharedPreferences().getBoolean("PREF_LANDSCAPE_GBA_WINDOWS_MODE", false);
    }

    protected SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseEmulator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeEmulator();
    }

    public void resumeEmulator() {
        // Without window focus the emulator stays paused from onPause.
        if (hasWindowFocus())
            emulator.resume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void pauseEmulator() {
        emulator.pause();
    }

    /**
     * 初始化模拟引擎
     */
    protected boolean initEmulator(File file) {


        // When an emulator already exists, the given file is ignored and the existing instance is
        // kept.
        if (emulator == null)
            emulator = Emulator.createInstance(getApplicationContext(), file.getAbsolutePath());

        // False only when createInstance returned null.
        return emulator != null;
    }


    public static boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * 判断操作项是否为空
     */
    public abstract boolean checkOperationEqualNull();

    /**
     * 判断操作窗口是否在展示状态
     */
    public abstract boolean isOperationShowing();

    public abstract View getFrame();

    public abstract View getInputView();

}
