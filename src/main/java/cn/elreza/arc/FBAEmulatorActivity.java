/*
 * Runs one arcade game. onCreate fills Emulator's static paths and rom name, sets up the GL
 * surface and operator, builds the key map and applies the config. onResume starts the logic
 * thread once and resumes emulation; onPause pauses emulation and audio; onDestroy stops the
 * emulator and joins the thread. Key input from processKeyInput and onDpadKey goes through
 * doEvent, which keeps a button bitmask per player and sends it to Emulator.setPadData. Preference
 * changes update the scale mode and reapply the config, and a render-mode change restarts the
 * activity.
 */
package cn.elreza.arc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.elreza.lib.util.Utils;
import cn.elreza.arc.media.VsAudioTrack;
import cn.elreza.arc.media.VsGLSurface;
import cn.elreza.emulator.EmuBaseActivity;
import cn.elreza.emulator.EmuManager;
import cn.elreza.emulator.R;
import cn.elreza.emulator.base.EmulatorUtils;
import cn.elreza.emulator.joystick.JoystickDevice;
import cn.elreza.emulator.vo.SaveFile;
import cn.elreza.ko.log.Logger;

/**
 * Basic interface to control Emulator Activity lifecycle and parse gamepad event to emulator logic code
 */
public class FBAEmulatorActivity extends EmuBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, JoystickDevice.OnDpadKeyEventLinster
{
    final static Logger LOG = Logger.getLogger(FBAEmulatorActivity.class);

    private int mEmuVertical = 0; // 1 means a vertical game

    /** The emulator type that EmulatorUtils keeps this emulator's states under. */
    private static final int EMU_TYPE_FBA = 5;

    /**
     * Static, so the values outlive the activity; onCreate resets both pairs to 304x224, and
     * applyParams uses the emulated pair for the aspect ratio.
     */
    public static int mScreenHolderSizeX = 304;
    public static int buttonCount = 4;
    public static int mScreenHolderSizeY = 224;
    public static int mScreenEmuSizeX = 320;
    public static int mScreenEmuSizeY = 240;
    public static boolean vertical = false;


    /**
     * One-element argument array holding the rom name, rebuilt in onCreate.
     */
    public static String[] args = null;

    /**
     * Static so a single logic thread is shared across instances; runOnce starts it only while
     * null, and stop joins it and clears it.
     */
    public static Thread mGLThread = null;

    /**
     * Static because Emulator.draw calls requestRender on it.
     */
    public static VsGLSurface surfaceView;
    public static FrameLayout fl;

    private FBAOperator mFBAOperator;
    private SharedPreferences sharedPrefs;

    protected static boolean runningFlag = false;

    private static final int MAX_PLAYER = 2;
    /**
     * One bitmask per player, indexed 0 to MAX_PLAYER-1; it is created in initKeyCodeMaps, so
     * doEvent must not run before that.
     */
    private int[] mPlayerInput;

    private FBAConfig mConfig;

    private View mEmuLoading;

    /**
     * Sets the key's bit on down and clears it on up, then sends the whole mask. For example,
     * DPAD_UP down turns 0 into 8, BUTTON_A down gives 8|4096=4104, and DPAD_UP up gives
     * 4104&~8=4096.
     */
    private void doEvent(int player, int pKeyCode, int pAction)
    {
        int btNo = mKeyCodeMaps.get(pKeyCode);
        LOG.verbose("doEvent player:" + player + "  pKeyCode:" + pKeyCode + " pAction:" + pAction);

        // The player check runs after the lookup, so a bad player only costs the lookup.
        if (player < 0 || player >= MAX_PLAYER)
        {
            return;
        }

        // unmapped keys and the L2/R2 bits are not sent to the emulator
        if (btNo <= 0 || btNo == 65536 || btNo == 131072)
        {
            return;
        }

        if (pAction == KeyEvent.ACTION_DOWN)
        {
            mPlayerInput[player] = mPlayerInput[player] | btNo;
        }
        else if (pAction == KeyEvent.ACTION_UP)
        {
            mPlayerInput[player] = mPlayerInput[player] & (~btNo);
        }
        else if (pAction == 1024)
        {
            exit();
        }

        LOG.verbose("doEvent Emulator.setPadData:" + player + "," + String.format("%x", mPlayerInput[player]));
        Emulator.setPadData(player,mPlayerInput[player]);
    }

    @Override
    public void initKeyCodeMaps()
    {
        super.initKeyCodeMaps();

        // Each key gets its own power of two, so masks combine with OR; L2 and R2 are mapped here
        // but filtered out in doEvent.
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_UP, 8);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_DOWN, 16);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_LEFT, 32);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_RIGHT, 64);

        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_A, 4096);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_B, 16384);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_X, 2048);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_Y, 8192);

        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_L1, 1024);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_R1, 1048576);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_L2, 65536);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_R2, 131072);

        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_SELECT, 1);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_START, 2);

        // A fresh array clears every held button whenever the map is rebuilt.
        mPlayerInput = new int[MAX_PLAYER];
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emu_fba_activity);

        sharedPrefs = Utils.getDefaultPrefs(this);
        // Unregistered in onDestroy.
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);

        // The size fields are static, so each new instance resets them.
        mScreenHolderSizeX = 304;
        mScreenHolderSizeY = 224;
        mScreenEmuSizeX = mScreenHolderSizeX;
        mScreenEmuSizeY = mScreenHolderSizeY;

        // The paths must be set before onResume's runOnce starts the logic thread.
        Emulator.datapath = EmulatorUtils.getEmuStatesPath(this, EMU_TYPE_FBA);
        Emulator.drvpath = mSupportPath;
        // Default ROM folder on the SD card; a non-empty "rompath" extra replaces it.
        Emulator.rompath = Utils.getSdCardPath() + "/VSGameBox/roms";
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("rompath"))) {
            Emulator.rompath = getIntent().getStringExtra("rompath");
        }

        // pkgname must contain ".zip"; otherwise indexOf returns -1 and substring throws.
        int idx = pkgname.indexOf(".zip");
        Emulator.rom = pkgname.substring(0, idx);

        args = new String[1];
        args[0] = Emulator.rom;

        surfaceView = (VsGLSurface) findViewById(R.id.Surface);
        surfaceView.setKeepScreenOn(true);
        surfaceView.setActivity(this);
        applyParams();

        mFBAOperator = new FBAOperator(this);
        EmuManager.getInstance().setEmuOperator(mFBAOperator);

        initKeyCodeMaps();

        // Must run after sharedPrefs and surfaceView are set, since it reads both.
        configuration();
    }

    protected void loadFinished(int loadState)
    {
        hideLoading();
    }

    public FBAConfig getConfig()
    {
        return mConfig;
    }

    /**
     * The scale mode is stored as a string, default "6"; a non-numeric value throws
     * NumberFormatException. The render mode keeps the FBAConfig default.
     */
    private void initConfig()
    {
        mConfig = new FBAConfig();

        int mode = Integer.parseInt(sharedPrefs.getString("FBA_PREF_LANDSCAPE_SCALING_MODE", "6"));

        mConfig.setScaleMode(mode);
    }

    /**
     * If Emulator's stored mode differs from the config, it stores the new mode and restarts the
     * activity, skipping the view updates; otherwise it applies the scale type and lays the
     * surface out again.
     */
    public void configuration()
    {
        if (null == mConfig)
        {
            initConfig();
        }
        if (Emulator.getVideoRenderMode() != mConfig.getRenderMode())
        {
            Emulator.setVideoRenderMode(mConfig.getRenderMode());

            reload();
            return;
        }

        Emulator.setVideoRenderMode(mConfig.getRenderMode());
        surfaceView.setScaleType(mConfig.getScaleMode());
        surfaceView.requestLayout();
        surfaceView.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume()
    {
        LOG.debug("Main-onResume()");
        super.onResume();

        // Start the emulator, if it's not running already
        runOnce();

        // Runs after runOnce, so a game paused by onPause continues when the activity returns.
        resume();

        JoystickDevice.setOnDpadKeyListener(this);
    }

    @Override
    public void onPause()
    {
        LOG.debug("Main-onPause()");
        pause();
        super.onPause();

        JoystickDevice.setOnDpadKeyListener(null);
    }

    @Override
    public void onDestroy()
    {
        LOG.debug("Main-onDestroy()");
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        stop();
        super.onDestroy();
    }

    public void exit()
    {
        this.finish();
    }

    public void entrySetting()
    {
        startActivity(new Intent(this, FbaPreferences.class));
    }

    // Pause the emulator
    protected void pause()
    {
        // Skips both calls when already paused, so audio is not paused twice.
        if (Emulator.ispaused() != 1)
        {
            Emulator.pauseemu();
            // pause audiotrack
            VsAudioTrack.pause();
        }
    }

    public void resume()
    {
        if (Emulator.ispaused() != 0)
        {
            Emulator.resumeemu();
            // resume audiotrack
            VsAudioTrack.resume();
        }
    }

    // Stop the emulation completely and wait for the emulator thread
    protected void stop()
    {

        // A paused emulator is resumed before emustop.
        if (Emulator.ispaused() == 1)
            resume();

        Emulator.emustop();

        // join blocks the calling thread until the logic thread ends; clearing the field lets a
        // later runOnce start a new thread.
        if (mGLThread != null)
        {
            LOG.debug("Main-Emulator thread is running, waiting for it to finnish...");

            try
            {
                mGLThread.join();
            }
            catch (Exception e)
            {
                LOG.error("Problem stopping thread: " + e);
            }
            mGLThread = null;
            LOG.debug("Main-Finished waiting for emulator thread");
        }
        else
        {
            LOG.debug("Main-Emulator thread not running");
        }

        System.gc();
    }

    public void startShotScreen()
    {
    }

    /**
     * Landscape keeps the full screen height and scales the width by the game's aspect ratio:
     * 304x224 at 1080 pixels high gives 304*1080/224 = 1465 after integer division. Vertical games
     * swap the ratio, giving 224*1080/304 = 795. Portrait fills the whole screen.
     */
    public void applyParams()
    {
        int orientation = getResources().getConfiguration().orientation;
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            surfaceView.setOrientation(0);
        }
        else
        {
            surfaceView.setOrientation(1);
        }

        int width;
        int height;

        if (1 == mEmuVertical)
        {
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            else
            {
                width = (mScreenEmuSizeY * dm.heightPixels) / mScreenEmuSizeX;
                height = dm.heightPixels;
            }
        }
        else
        {
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                width = dm.widthPixels;
                height = dm.heightPixels;
            }
            else
            {
                width = (mScreenEmuSizeX * dm.heightPixels) / mScreenEmuSizeY;
                height = dm.heightPixels;
            }
        }


        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addRule(RelativeLayout.CENTER_VERTICAL);

        surfaceView.setLayoutParams(rl);

    }

    /**
     * Static so Emulator.showNotify can reach it without an instance; it shows the error and then
     * exits.
     */
    public static void setErrorMessage(String error)
    {
        EmuManager.getInstance().showToast(error);
        EmuManager.getInstance().exit();
    }

    // Start the emulator thread
    void runOnce() {
        if (mGLThread == null) {
            mGLThread = new Thread(new EmuLogicTask(this), "logic");
            mGLThread.start();
        }
    }

    /**
     * Restarts with the same intent; the zero transitions around finish and startActivity suppress
     * the animation.
     */
    public void reload()
    {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public String getExitDialogMsg()
    {
        return getString(R.string.sure_exit_game);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
    {
        // This default is "5" while initConfig's is "6"; any other key still reapplies the config.
        if("FBA_PREF_LANDSCAPE_SCALING_MODE".equals(key))
        {
            String value = preferences.getString(key, "5");
            mConfig.setScaleMode(Integer.parseInt(value));
        }

        configuration();
    }

    public void loadState(SaveFile sf)
    {
        Emulator.stateload(sf.getIndex());
    }

    public void saveState(SaveFile sf)
    {
        // The screenshot and the state are saved under the same slot index, screenshot first.
        String path = EmulatorUtils.getShotCutPicPath(EmulatorUtils.getEmuStatesPath(this, EMU_TYPE_FBA), Emulator.rom, sf.getIndex());
        Emulator.ScreenShot(path);
        Emulator.statesave(sf.getIndex());
    }

    public void processKeyInput(int player, int keyCode, int event)
    {
        LOG.verbose("Player : " + player + ", KeyCode : " + keyCode + ", Action : " + event);

        // Only the upper bound is checked here; doEvent rejects negative players.
        if(player < MAX_PLAYER)
        {
            doEvent(player, keyCode, event);
        }
    }

    public void processMotionInput(int player, float x, float y, SparseArray motions)
    {
        // Motion is handed to JoystickDevice with the player number.
        JoystickDevice.getInstance().handleMotionEvent(player, motions);
    }

    @Override
    public void onDpadKey(int player, KeyEvent keyEvent)
    {
        LOG.verbose("onDpadKey player:" + player + "  Key:" + keyEvent.toString());
        // Only called while registered, between onResume and onPause.
        doEvent(player, keyEvent.getKeyCode(), keyEvent.getAction());
    }
}
