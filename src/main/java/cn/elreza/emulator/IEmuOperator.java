/*
 * Contract an emulator screen implements so EmuManager can drive it. It covers lifecycle control,
 * screenshots, settings, save slots, toasts, configuration, and forwarded key and motion input.
 */
package cn.elreza.emulator;

import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.elreza.emulator.vo.SaveFile;

import java.util.List;

/**
 * 模拟器通用操作接口
 */
public interface IEmuOperator {
    void exit();
    void pause();
    void resume();
    void startScreenShot();
    Bitmap getScreenShot();
    void entrySetting();
    boolean isGameRunning();
    boolean isGamePause();
    List getSaveFiles();
    void save(SaveFile saveFile);
    void load(SaveFile saveFile);
    void showToast(String message);
    void configration(IConfig config);
    boolean[] getSlotList();
    void onKeyInput(int deviceId,int keyCode,int state);
    void onMotionInput(int deviceId,float x,float y,SparseArray array);
    void loadComplete(int slot);
}
