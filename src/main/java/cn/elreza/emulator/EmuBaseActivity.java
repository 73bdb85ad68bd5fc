/*
 * Base activity for an emulator screen. It reads launch extras into shared fields, builds the ROM
 * and key-file paths from them, and mounts an on-screen game pad fragment. onCreate parses the
 * intent first, then records the start time and shows the type 1 pad. Subclasses read these fields
 * directly and may later call initKeyCodeMaps or upCurrentGamePadFragment. onDestroy unregisters
 * the emulator operator from EmuManager.
 */
package cn.elreza.emulator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.widget.PopupWindow;

import cn.elreza.emulator.constants.Key;
import cn.elreza.ko.log.Logger;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.temp.views.KOGamePadConstant;
import cn.elreza.temp.views.VirtualHandleFragment;

import java.io.File;

/**
 * Activity 基类，一些公用的东西
 */
public class EmuBaseActivity extends FragmentActivity {
    private static final Logger LOG = Logger.getLogger(EmuBaseActivity.class);
    public int mEnterType = 0;

    public String pkgname = null;
    public int numofbutton = 0;
    public int bplusx = 0;
    public PopupWindow mpOperation = null;
    public String mPath = null;
    protected String mGameID;
    public String mRomRootDir;
    protected long mGameStartTime;
    protected String mSupportPath;

    private KOGameLoadingDialog mKOLoadingDialog;
    protected SparseIntArray mKeyCodeMaps;

    /**
     * Precondition: gameType must be a valid index into the name array; the name it returns also
     * serves as the fragment tag.
     */
    private String getGameTypeName(int gameType) {
        return KOGamePadConstant.GamePadType.GAME_PAD_TYPE_NAMES[gameType];
    }


    /**
     * With a null intent every field keeps its previous value and only the log line runs. Missing
     * extras default to 4 buttons, enter type 0 and bplusx 0. The ROM root is the app root plus
     * the package name, and mPath points to the key file under the data saves folder, so pkgname
     * "abc" gives saves/abc.key.
     */
    protected void handleIntent(Intent intent) {
        if (intent != null) {
            pkgname = intent.getStringExtra("pkgname");
            numofbutton = intent.getIntExtra("numofbutton", 4);
            mEnterType = intent.getIntExtra("entertype", 0);
            bplusx = intent.getIntExtra("bplusx", 0);
            mGameID = intent.getStringExtra("gameid");
            mRomRootDir = AppPathUtils.getRootPath() + File.separator + pkgname;
            mPath = AppPathUtils.getDataPath() + "saves/" + pkgname + ".key";
            // A non-empty extra is used as given; only an empty or missing value triggers the
            // fallback below.
            mSupportPath = intent.getStringExtra(Key.INTENT_GAME_SUPPORT_PATH);
            if (TextUtils.isEmpty(mSupportPath)){
                // Fallback strips a trailing "Roms" or "roms", with an optional space and slash,
                // from the end of the ROM folder, leaving its parent directory.
                mSupportPath = AppPathUtils.getRomDir().replaceAll("[R|r]oms[ ]?/?$", "");
            }
        }

        LOG.info(" pkgname = " + pkgname + " numofbutton = " + numofbutton + " mEnterType = " + mEnterType + " bplusx = " + bplusx + " mGameID = " + mGameID + " mRomRootDir = " + mRomRootDir + " mPath = " + mPath+" mSupportPath ="+mSupportPath);
    }

    public void showLoading() {
    }

    /**
     * Clearing the reference turns a second call into a no-op.
     */
    public void hideLoading() {
        if (mKOLoadingDialog != null) {
            mKOLoadingDialog.dismiss();
            mKOLoadingDialog = null;
        }
    }

    public void showError() {
    }

    /**
     * Maps each of the 14 D-pad and gamepad buttons to itself, and the capacity matches that entry
     * count. Key codes that are not listed have no entry.
     */
    public void initKeyCodeMaps() {
        mKeyCodeMaps = new SparseIntArray(14);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_A, KeyEvent.KEYCODE_BUTTON_A);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_B, KeyEvent.KEYCODE_BUTTON_B);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_X, KeyEvent.KEYCODE_BUTTON_X);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_Y, KeyEvent.KEYCODE_BUTTON_Y);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_START, KeyEvent.KEYCODE_BUTTON_START);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_SELECT, KeyEvent.KEYCODE_BUTTON_SELECT);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_L1, KeyEvent.KEYCODE_BUTTON_L1);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_R1, KeyEvent.KEYCODE_BUTTON_R1);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_L2, KeyEvent.KEYCODE_BUTTON_L2);
        mKeyCodeMaps.put(KeyEvent.KEYCODE_BUTTON_R2, KeyEvent.KEYCODE_BUTTON_R2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.info("onCreate()");
        super.onCreate(savedInstanceState);
        // Parsing runs first, so the fields are already set when subclasses continue past
        // super.onCreate.
        handleIntent(getIntent());
        mGameStartTime = System.currentTimeMillis();
        // Every launch starts with the type 1 pad.
        upCurrentGamePadFragment(1);
    }

    /**
     * Reuses a fragment already registered under the type's tag and creates a new one only for
     * types 1 to 4. If content_f already holds that same fragment, it is only shown; otherwise it
     * replaces whatever is there. commitAllowingStateLoss lets the switch proceed after the state
     * has been saved, but that change may then be lost on restore.
     */
    protected void upCurrentGamePadFragment(int gameType) {
        String tag = getGameTypeName(gameType);
        Fragment handleFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (handleFragment == null) {
            switch (gameType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    handleFragment = VirtualHandleFragment.newInstance(gameType);
                    break;
                default:
                    break;
            }
        }
        Fragment currentContentFragment = getSupportFragmentManager().findFragmentById(R.id.content_f);
        if (currentContentFragment == null || currentContentFragment != handleFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_f, handleFragment, tag).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(currentContentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        LOG.info("onDestroy()");
        super.onDestroy();
        // Unregisters the operator, so later EmuManager calls fall back to their no-op defaults.
        EmuManager.getInstance().setEmuOperator(null);
    }

    @Override
    public void onPause() {
        LOG.info("onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        LOG.info("onResume()");
        super.onResume();
    }

    @Override
    protected void onStart() {
        LOG.info("onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LOG.info("onStop()");
        super.onStop();
    }
}
