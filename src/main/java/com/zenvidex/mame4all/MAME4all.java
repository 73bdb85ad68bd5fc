package com.zenvidex.mame4all;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import cn.elreza.game.input.KeyDialog;
import cn.elreza.game.input.OperationWindow;
import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.zenvidex.mame4all.helpers.DialogHelper;
import com.zenvidex.mame4all.helpers.MainHelper;
import com.zenvidex.mame4all.prefs.UserPreferences;
import com.zenvidex.mame4all.views.EmulatorView;
import com.zenvidex.mame4all.views.FilterView;
import com.zenvidex.mame4all.views.InputView_Mame;

import java.io.File;

/**
 * The arcade screen: starts the ROM of the "pkgname" extra with its button count and B+X flag,
 * shows the game under the touch keypad and the loading view until the first frame, and opens the
 * operation window from the keypad's menu button or the menu key. Back asks before leaving.
 */
public class MAME4all extends Mame4allProxy implements OperationWindow.Listener {

    protected LayoutInflater mInflater;

    private View frame;
    private View emulatorFrame;
    private View emuLoading;
    private FilterView filterView;
    private InputView_Mame inputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        setContentView(R.layout.m4all_main);
        frame = findViewById(R.id.EmulatorFrame);
        emulatorFrame = findViewById(R.id.emulator);
        emuView = findViewById(R.id.EmulatorViewSW);
        filterView = (FilterView) findViewById(R.id.FilterView);
        inputView = (InputView_Mame) findViewById(R.id.InputView);
        emuLoading = findViewById(R.id.loading);
        inputView.setMAME4all(this);
        if (enterByWnp()) {
            // The online match's panel shows over the game until the match starts.
            findViewById(R.id.wnp_content_panel).setVisibility(View.VISIBLE);
            initWnpMember();
        }
        if (pkgname == null || !new File(mRomRootDir, pkgname).isFile()) {
            // Shown once the screen is set up: the fight screen looks up the views its finish reads after this.
            frame.post(this::showGameErrorView);
            return;
        }
        Emulator.setFrameListener(new FrameListener(this));
        Emulator.setValue(30, numofbutton);
        Emulator.setValue(5, bplusx);
        runMAME4all(pkgname);
    }

    /** Set-up of a match entered through the online fight; the fight screen does it. */
    protected void initWnpMember() {
    }

    /** The first frame takes the loading view away. */
    void onFrame() {
        emuView.invalidate();
        if (emuLoading.getVisibility() == View.VISIBLE) {
            emuLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Emulator.setFrameListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(DialogHelper.DIALOG_EXIT);
            return true;
        }
        if (menuHelper.onKeyDown(keyCode) || inputHandler.onKey(keyCode, true)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return inputHandler.onKey(keyCode, false) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = dialogHelper.createDialog(id);
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        dialogHelper.prepareDialog(id, dialog);
    }

    @Override
    public void initOperatorPopWindow(View anchor) {
        Emulator.pause();
        mpOperation = OperationWindow.show(this, anchor, true, true, this);
    }

    @Override
    public void onOperation(int which) {
        String state = new File(mPath).getParent() + "/" + pkgname + ".state";
        if (which == OperationWindow.SAVE_STATE) {
            Emulator.saveState(state);
        } else if (which == OperationWindow.LOAD_STATE) {
            Emulator.loadState(state);
        } else if (which == OperationWindow.COMBINATION_KEYS) {
            Intent intent = new Intent(this, KeyDialog.class);
            intent.putExtra("gamekey", mPath);
            startActivityForResult(intent, MainHelper.SUBACTIVITY_USER_PREFS);
            return;
        } else if (which == OperationWindow.SETTINGS) {
            showEmuSetting();
            return;
        } else if (which == OperationWindow.EXIT) {
            showDialog(DialogHelper.DIALOG_EXIT);
            return;
        }
        WnpResume();
    }

    @Override
    public void showEmuSetting() {
        startActivityForResult(new Intent(this, getSettingsClass()), MainHelper.SUBACTIVITY_USER_PREFS);
    }

    /** The settings screen of this arcade. */
    protected Class<?> getSettingsClass() {
        return UserPreferences.class;
    }

    @Override
    public void showGameErrorView() {
        reportUmengGameError();
        Utils.showToast(this, getString(R.string.entergame_error), Toast.LENGTH_LONG);
        finish();
    }

    @Override
    public void reportUmengGameError() {
        MobclickAgent.onEvent(this, "game_error", String.valueOf(pkgname));
    }

    @Override
    public void openUmengFeekbackSDK() {
        UMFeedbackService.openUmengFeedbackSDK(this);
    }

    /** The arcade sends no requests of its own. */
    @Override
    public void onSuccess(int statusCode, Object content) {
    }

    @Override
    public void onFailure(Throwable error, Object content) {
    }

    @Override
    public FilterView getFilterView() {
        return filterView;
    }

    @Override
    public InputView_Mame getInputView() {
        return inputView;
    }

    @Override
    public View getEmuLoading() {
        return emuLoading;
    }

    @Override
    public View getFrame() {
        return frame;
    }

    @Override
    public View getEmulatorFrame() {
        return emulatorFrame;
    }

    /** Takes each frame of the core to the screen's thread. */
    private static final class FrameListener implements Runnable {
        private final MAME4all activity;

        FrameListener(MAME4all activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onFrame();
                }
            });
        }
    }
}
