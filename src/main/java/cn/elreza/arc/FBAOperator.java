package cn.elreza.arc;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.widget.Toast;

import cn.elreza.emulator.IConfig;
import cn.elreza.emulator.IEmuOperator;
import cn.elreza.emulator.base.EmulatorUtils;
import cn.elreza.emulator.vo.SaveFile;

import com.garteza.ArchiveHelper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The FBA screen as EmuManager's operator: the pad's keys, pause, resume, the state slots and the
 * settings go to the activity. The core calls some of these from its own thread (the load report,
 * an error's toast and exit); those run on the UI thread.
 */
public class FBAOperator implements IEmuOperator {
    private static final int SLOT_COUNT = 10;

    private final FBAEmulatorActivity activity;

    public FBAOperator(FBAEmulatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void exit() {
        activity.runOnUiThread(activity::exit);
    }

    @Override
    public void pause() {
        activity.pause();
    }

    @Override
    public void resume() {
        activity.resume();
    }

    @Override
    public void startScreenShot() {
        activity.startShotScreen();
    }

    /** The last frame the core drew, or null before the first. */
    @Override
    public Bitmap getScreenShot() {
        ByteBuffer frame = Emulator.getScreenBuffer();
        if (frame == null) {
            return null;
        }
        frame.rewind();
        return ArchiveHelper.generateScreenshot(frame, Emulator.getEmulatedWidth(), Emulator.getEmulatedHeight());
    }

    @Override
    public void entrySetting() {
        activity.entrySetting();
    }

    @Override
    public boolean isGameRunning() {
        return FBAEmulatorActivity.mGLThread != null;
    }

    @Override
    public boolean isGamePause() {
        return Emulator.ispaused() == 1;
    }

    /** The saved slots of this game, with their files. */
    @Override
    public List getSaveFiles() {
        List<SaveFile> files = new ArrayList<SaveFile>();
        for (int i = 0; i < SLOT_COUNT; i++) {
            File file = new File(EmulatorUtils.getSlotFilePath(Emulator.getDataPath(), Emulator.rom, i));
            if (file.isFile()) {
                SaveFile saveFile = new SaveFile();
                saveFile.setIndex(i);
                saveFile.setFilePath(file.getPath());
                files.add(saveFile);
            }
        }
        return files;
    }

    @Override
    public void save(SaveFile saveFile) {
        activity.saveState(saveFile);
    }

    @Override
    public void load(SaveFile saveFile) {
        activity.loadState(saveFile);
    }

    @Override
    public void showToast(final String message) {
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    @Override
    public void configration(IConfig config) {
        activity.configuration();
    }

    /** For each slot, whether it holds a state of this game. */
    @Override
    public boolean[] getSlotList() {
        boolean[] slots = new boolean[SLOT_COUNT];
        for (Object file : getSaveFiles()) {
            slots[((SaveFile) file).getIndex()] = true;
        }
        return slots;
    }

    @Override
    public void onKeyInput(int deviceId, int keyCode, int state) {
        activity.processKeyInput(deviceId, keyCode, state);
    }

    @Override
    public void onMotionInput(int deviceId, float x, float y, SparseArray array) {
        activity.processMotionInput(deviceId, x, y, array);
    }

    @Override
    public void loadComplete(final int slot) {
        activity.runOnUiThread(() -> activity.loadFinished(slot));
    }
}
