/*
 * Base activity for the MAME emulator screen. onCreate builds the helpers and input handler, then
 * reads the launch extras into public fields. Each resume reads the current intent again and
 * pushes its settings into the native Emulator when another game is already running. It then
 * resumes emulation unless a saved dialog must be shown first, and onPause undoes these steps. The
 * entry type decides whether leaving the screen really pauses the game. Subclasses supply the
 * views, popups and error screens.
 */
package com.zenvidex.mame4all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;

import cn.elreza.net.http.RequestCallback;
import cn.elreza.ko.util.AppPathUtils;

import com.zenvidex.mame4all.helpers.DialogHelper;
import com.zenvidex.mame4all.helpers.MainHelper;
import com.zenvidex.mame4all.helpers.MenuHelper;
import com.zenvidex.mame4all.helpers.PrefsHelper;
import com.zenvidex.mame4all.input.ControlCustomizer;
import com.zenvidex.mame4all.input.InputHandler;
import com.zenvidex.mame4all.input.InputHandlerFactory;
import com.zenvidex.mame4all.views.FilterView;
import com.zenvidex.mame4all.views.InputView_Mame;

public abstract class Mame4allProxy extends Activity implements RequestCallback{
	
	// 进入游戏主界面的类型
	public int mEnterType = 0;
	// 当前游戏包名
	public String pkgname = null;
	// 按键数
	public int numofbutton = 0;
	// 是否开启B+X组合键
	public int bplusx = 0;
	// 当前游戏id
	protected int mGameID;
	public String mRomRootDir;
	//进入游戏的方式为电视端
	protected static final int ENTER_TYPE_TV = 2;
	//进入游戏的方式为WNP
	protected static final int ENTER_TYPE_WNP = 1;

	public boolean enterByTV() {
		return mEnterType == ENTER_TYPE_TV;
	}

	public boolean enterByWnp() {
		return mEnterType == ENTER_TYPE_WNP;
	}

	public boolean meunIsShow() {
		return false;
	}

	/**
	 * Emulation keeps running only when the game was entered through WNP and the user is still
	 * playing. For example, mEnterType=1 with isUesrPlaying() true skips the pause, while
	 * mEnterType=2 always pauses.
	 */
	public void WnpNotPause() {
		if (mEnterType != ENTER_TYPE_WNP
				|| !Emulator.isUesrPlaying()) {
			Emulator.pause();
		}
	}

	public void WnpResume() {
		// meunIsShow() always returns false here, so this base class always resumes. Subclasses
		// override it to hold the game while their menu is open.
		if (!meunIsShow()) {
			Emulator.resume();
		}
	}

	public void tvExitGame() {

	}

	public void tvOption() {

	}

	public boolean wnpGameRealStart() {
		return true;
	}

	public String getExitDialogMsg() {
		return getString(R.string.sure_exit_game);
	}

	public abstract void reportUmengGameError();

	public PopupWindow mpOperation = null;

	// 初始化操作弹出窗口
	public abstract void initOperatorPopWindow(View anchor);

	// 显示应用反馈界面
	public abstract void openUmengFeekbackSDK();

	// 进入模拟器设置界面
	public abstract void showEmuSetting();

	// 显示游戏异常错误界面
	public abstract void showGameErrorView();

	/**
	 * Static, so isRunning() can be checked without an instance. It is set true in onStart and
	 * false in onStop.
	 */
	protected static boolean isRunning = false;

	public static boolean isRunning() {
		return isRunning;
	}

	public String mPath = null;

	protected PrefsHelper prefsHelper = null;

	public PrefsHelper getPrefsHelper() {
		return prefsHelper;
	}

	protected DialogHelper dialogHelper = null;

	public DialogHelper getDialogHelper() {
		return dialogHelper;
	}

	protected MainHelper mainHelper = null;

	public MainHelper getMainHelper() {
		return mainHelper;
	}

	protected MenuHelper menuHelper = null;

	public MenuHelper getMenuHelper() {
		return menuHelper;
	}

	protected InputHandler inputHandler = null;

	public InputHandler getInputHandler() {
		return inputHandler;
	}

	protected View emuView = null;

	public View getEmuView() {
		return emuView;
	}

	public abstract FilterView getFilterView();

	public abstract InputView_Mame getInputView();

	public abstract View getEmuLoading();

	public abstract View getFrame();

	public abstract View getEmulatorFrame();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefsHelper = new PrefsHelper(this);
		dialogHelper = new DialogHelper(this);
		mainHelper = new MainHelper(this);
		menuHelper = new MenuHelper(this);
		// handleIntent must run after prefsHelper is built, because it may fall back to the stored
		// ROM directory.
		inputHandler = InputHandlerFactory.createInputHandler(this);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only stores the new intent. It is parsed in onResume, which the lifecycle runs after
		// onNewIntent.
		setIntent(intent);
	}

	// 处理传进来的数据
	protected void handleIntent(Intent intent) {
		if (intent != null) {
			pkgname = getIntent().getStringExtra("pkgname");
			// Missing extras default to 4 buttons and entry type 0, which counts as neither TV nor
			// WNP.
			numofbutton = getIntent().getIntExtra("numofbutton", 4);
			mEnterType = getIntent().getIntExtra("entertype", 0);
			bplusx = getIntent().getIntExtra("bplusx", 0);
			mGameID = getIntent().getIntExtra("gameid", 0);
			mRomRootDir = getIntent().getStringExtra("rompath");
			// The key file is named after the last path segment of pkgname. For example,
			// "roms/sf2" gives root + "saves/sf2.key". A null pkgname gives "null.key".
			mPath = AppPathUtils.getRootPath() + "saves/"
					+ new File(String.valueOf(pkgname)).getName() + ".key";
		}
		// ROM root resolution order is the intent's rompath, then the stored preference, then the
		// app root path.
		if (TextUtils.isEmpty(mRomRootDir)) {
			mRomRootDir = prefsHelper.getROMsDIR();
			if (TextUtils.isEmpty(mRomRootDir)) {
				mRomRootDir = AppPathUtils.getRootPath();
			}
		}

	}

	public void runMAME4all(String romName) {
		String data_dir = mainHelper.getLibDir();
		Emulator.emulate(data_dir, mRomRootDir, romName);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 如果操作弹出窗口在显示的状态，则隐藏该窗口
		if (mpOperation != null && mpOperation.isShowing()) {
			mpOperation.dismiss();
		}
		// Marking the user as playing here is what lets WnpNotPause keep a WNP game running later.
		Emulator.setUesrPlaying(true);
		handleIntent(getIntent());

		if (pkgname != null) {
			if (Emulator.isEmulating()) {
				String currGame = Emulator.getCurrGame();
				// The button count and B+X flag are pushed only when a different game is already
				// emulating. The comparison ignores case.
				if (currGame.compareToIgnoreCase(pkgname) != 0) {
					Emulator.setValue(30, numofbutton);
					Emulator.setValue(5, bplusx);
					Emulator.setValue(2, 1);
				}
			}
			Emulator.setValueStringWrapper(1,
					pkgname);
		}
		doResume();
	}

	protected void doResume() {
		if (prefsHelper != null)
			prefsHelper.resume();
		// If a dialog was pending, it is shown again and emulation stays paused until the dialog
		// is handled. Resuming is also skipped while the control customizer is enabled.
		if (DialogHelper.savedDialog != -1) {
			showDialog(DialogHelper.savedDialog);
		} else {
			if (!ControlCustomizer.isEnabled())
				WnpResume();
		}
		// 激活感应
		if (inputHandler != null && inputHandler.getTiltSensor() != null) {
			inputHandler.getTiltSensor().enable();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (mainHelper != null)
			mainHelper.activityResult(requestCode, resultCode, intent);
		// A successful result for request code 0 returns focus to the emulator view, resumes the
		// game and redraws the input overlay.
		if (resultCode == RESULT_OK && requestCode == 0) {
			getEmuView().requestFocus();
			WnpResume();
			InputView_Mame inView = getInputView();

			inView.invalidate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (prefsHelper != null)
			prefsHelper.pause();
		// Mirrors doResume: the same customizer check guards pausing, then the tilt sensor is
		// disabled and dialogs are removed.
		if (!ControlCustomizer.isEnabled())
			WnpNotPause();
		// 关闭感应
		if (inputHandler != null && inputHandler.getTiltSensor() != null) {
			inputHandler.getTiltSensor().disable();
		}
		if (dialogHelper != null)
			dialogHelper.removeDialogs();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that closes with its dialog open (the match ended while it asked to leave)
		// leaves none for the next game to show.
		if (isFinishing())
			DialogHelper.savedDialog = -1;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isRunning = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isRunning = false;
	}

}
