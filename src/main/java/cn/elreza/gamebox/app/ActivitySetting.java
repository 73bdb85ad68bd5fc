/*
 * Settings screen that copies each stored option from ConfigUtils into its widget, then listens to
 * those widgets and writes every change straight back. The seek bar maps progress 0, 1, 2… onto
 * thread counts 1, 2, 3…, and each new count goes to both the stored config and the download
 * helper. Checking Wi-Fi-only while on a mobile network stops every active download. Fullscreen
 * and vibrate changes are applied at once. The title bar shows a back button and no menu.
 */
package cn.elreza.gamebox.app;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.TitleBar;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 描述：游戏厅设置页面。
 */
public class ActivitySetting extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener {
	private SeekBar threadSeekBar = null;
	private TextView threadCountText = null;
	private CheckBox downloadCheckBox = null;
	private CheckBox pauseCheckBox = null;
	private CheckBox soundCheckBox = null;
	private CheckBox fullscreenCheckBox = null;
	private CheckBox vibrateCheckBox = null;
	
	private DownloadHelper downloadHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils.applyFullscreen(this);
		downloadHelper = DownloadHelper.getInstance(getApplicationContext());
		setContentView(R.layout.activity_setting);

		threadSeekBar = (SeekBar)findViewById(R.id.thread_seekbar);
		threadCountText = (TextView)findViewById(R.id.thread_count);
		downloadCheckBox = (CheckBox)findViewById(R.id.wifi_checkbox);
		pauseCheckBox = (CheckBox)findViewById(R.id.pause_checkbox);
		vibrateCheckBox = (CheckBox)findViewById(R.id.vibrate_checkbox);
		fullscreenCheckBox = (CheckBox)findViewById(R.id.fullscreen_checkbox);
		soundCheckBox = (CheckBox)findViewById(R.id.sound_checkbox);
		
		downloadCheckBox.setChecked(ConfigUtils.isWifiOnly());
		// Progress is the thread count minus one: a stored count of 3 shows as progress 2 with the
		// text "3".
		threadSeekBar.setProgress(ConfigUtils.getThreadCount() - 1);
		threadCountText.setText(String.valueOf(ConfigUtils.getThreadCount()));
		pauseCheckBox.setChecked(ConfigUtils.isPauseInBackground());
		fullscreenCheckBox.setChecked(ConfigUtils.isFullscreen());
		vibrateCheckBox.setChecked(ConfigUtils.isVibrate());
		soundCheckBox.setChecked(ConfigUtils.isSoundEnabled());
		
		// Listeners are attached only after the stored values are loaded, so restoring the initial
		// state does not run the change handlers.
		downloadCheckBox.setOnCheckedChangeListener(this);
		fullscreenCheckBox.setOnCheckedChangeListener(this);
		vibrateCheckBox.setOnCheckedChangeListener(this);
		pauseCheckBox.setOnCheckedChangeListener(this);
		soundCheckBox.setOnCheckedChangeListener(this);
		threadSeekBar.setOnSeekBarChangeListener(this);
		
		TitleBar titleBar = new TitleBar(this);
		titleBar.titleView.setText(R.string.settings);
		titleBar.showBackButton();
		titleBar.setMenuVisible(false);
	}

	/**
	 * Umeng analytics gets paired resume and pause calls for this page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// This is the inverse of the onCreate mapping: progress 0 means one thread and progress 4
		// means five.
		int count = progress + 1;
		threadCountText.setText(String.valueOf(count));
		
		ConfigUtils.setThreadCount(count);
		// If there is no helper, only the stored setting changes.
		if (downloadHelper != null) {
			downloadHelper.setThreadCount(count);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.wifi_checkbox: {
			ConfigUtils.setWifiOnly(isChecked);
			// 勾选后，若当前网络类型为0，则停止全部下载任务。
			if (isChecked && Utils.getNetworkType(this) == ConnectivityManager.TYPE_MOBILE) {
				if (null != downloadHelper) {
					List<TaskInfo> taskInfos = downloadHelper.getActiveTasks();
					// The loop holds the monitor of the list from getActiveTasks, so it stays in
					// step with any other code that locks that list.
					synchronized (taskInfos) {
						for (TaskInfo info : taskInfos) {
							downloadHelper.stopTask(info.mTaskId);
						}
					}
				}
			}
			break;
		}
		case R.id.fullscreen_checkbox: {
			ConfigUtils.setFullscreen(isChecked);
			// The new fullscreen choice takes effect on this screen immediately, not only on
			// screens opened later.
			ConfigUtils.applyFullscreen(this);
			break;
		}
		case R.id.sound_checkbox: {
			ConfigUtils.setSoundEnabled(isChecked);
			break;
		}
		case R.id.vibrate_checkbox: {
			ConfigUtils.setVibrate(isChecked);
			// The stored vibrate flag is applied right away through applyVibrate.
			ConfigUtils.applyVibrate(this);
			break;
		}
		case R.id.pause_checkbox: {
			ConfigUtils.setPauseInBackground(isChecked);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
