/*
 * Single process-wide point that forwards emulator commands to whichever IEmuOperator is currently
 * registered. Each forwarding method checks for an operator first. When there is none, it does
 * nothing or returns a default: false for state queries, null for the screenshot and slot list,
 * and a fresh empty list for save files. setEmuOperator swaps the target, and EmuBaseActivity
 * clears it on destroy.
 */
package cn.elreza.emulator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.elreza.emulator.vo.SaveFile;
import cn.elreza.ko.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 模拟器Manager
 */
public class EmuManager {
    private static EmuManager mManager;
    private static final Logger LOG = Logger.getLogger(EmuManager.class);
    private static final Object mLock = new Object();
    private IEmuOperator mEmuOperator;

    private EmuManager(){

    }

    /**
     * Creation happens under the lock, so concurrent first calls build only one instance.
     */
    public static EmuManager getInstance(){
        synchronized (mLock){
            if (mManager == null){
                mManager = new EmuManager();
            }
        }
        return mManager;
    }

    /**
     * Lowercases the path with the default locale and tests it against each suffix in the given
     * string array resource; a null path returns false. For example, "Game.NES" becomes "game.nes"
     * and matches an entry ".nes". Because only the path is lowercased, an entry containing
     * uppercase letters never matches.
     */
    public static boolean isROMSupported(String path, Activity activity, int supportExtArrayId) {
        String strPath = null;

        if (path != null) {
            strPath = path.toLowerCase(Locale.getDefault());
            String[] fileExts = activity.getResources().getStringArray(supportExtArrayId);

            for (String fileExt : fileExts) {
                if (true == strPath.endsWith(fileExt)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Replaces any previous operator; passing null turns every forwarding call into a no-op.
     */
    public void setEmuOperator(IEmuOperator operator){
        mEmuOperator = operator;
    }

    public void exit(){
        if (mEmuOperator != null){
            mEmuOperator.exit();
        }
    }

    public void pause(){
        if (mEmuOperator != null){
            mEmuOperator.pause();
        }
    }

    public void resume(){
        if (mEmuOperator != null){
            mEmuOperator.resume();
        }
    }

    public void startScreenShot(){
        if (mEmuOperator != null){
            mEmuOperator.startScreenShot();
        }
    }

    public Bitmap getScreenShot(){
        if (mEmuOperator != null){
            return mEmuOperator.getScreenShot();
        }
        return null;
    }

    public void entrySetting(){
        if (mEmuOperator != null){
            mEmuOperator.entrySetting();
        }
    }

    public boolean isGameRunning(){
        boolean isRunning = false;
        if (mEmuOperator != null){
            isRunning = mEmuOperator.isGameRunning();
        }
        return isRunning;
    }

    public boolean isGamePause(){
        boolean isPause = false;
        if (mEmuOperator != null){
            isPause = mEmuOperator.isGamePause();
        }
        return isPause;
    }
    public void showToast(String msg){
        if (mEmuOperator != null){
             mEmuOperator.showToast(msg);
        }
    }

    /**
     * Without an operator, callers get a new empty list rather than null.
     */
    public List getSaveFiles(){
        if (mEmuOperator != null){
            return mEmuOperator.getSaveFiles();
        }
        List fileList = new ArrayList();
        return fileList;
    }

    public void save(SaveFile saveFile){
        if (mEmuOperator != null){
            mEmuOperator.save(saveFile);
        }
    }

    public void load(SaveFile saveFile){
        if (mEmuOperator != null){
            mEmuOperator.load(saveFile);
        }
    }

    /**
     * Returns null when no operator is registered, so callers must check before indexing.
     */
    public boolean[] getSlotList(){
        if (mEmuOperator != null){
            return mEmuOperator.getSlotList();
        }
        return null;
    }

    /**
     * Input events are dropped silently while no operator is registered.
     */
    public void onKeyInput(int deviceId,int keyCode,int state){
        if (mEmuOperator != null) {
            mEmuOperator.onKeyInput(deviceId,keyCode,state);
        }
    }

    public void onMotionInput(int deviceId,float x,float y,SparseArray array){
        if (mEmuOperator != null) {
            mEmuOperator.onMotionInput(deviceId, x, y,array);
        }
    }

    public void loadComplete(int slot){
        if (mEmuOperator!=null){
            mEmuOperator.loadComplete(slot);
        }
    }

}
