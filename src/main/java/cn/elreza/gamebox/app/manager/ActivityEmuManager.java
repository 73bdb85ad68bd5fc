/*
 * Shows the emulator management screen. Four emulator entries each open a description dialog, and
 * a download button fetches the enhanced arcade emulator when the device supports it. onCreate
 * asks EmulatorManager once for the device's emulator type and stores it in emuType, which both
 * the layout setup and onClick read. Only type 3 wires the download button, registers an
 * EmuDownloadListener with DownloadHelper and starts an EmuStatusThread. Those helpers write back
 * into the package-private downloadButton field. onDestroy unregisters the listener so
 * DownloadHelper no longer calls into the destroyed screen.
 */
package cn.elreza.gamebox.app.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.game.util.EmulatorManager;
import cn.elreza.gamebox.DownloadHelper;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.DialogBuilder;
import cn.elreza.gamebox.widget.TitleBar;

import com.garteza.nes.EmulatorSettings;
import com.zenvidex.mame4all.prefs.UserPreferences;

public class ActivityEmuManager extends Activity implements View.OnClickListener {

    /**
     * Device emulator type chosen in onCreate. 3 is the only value that enables the download
     * button and the enhanced emulator's settings button.
     */
    private int emuType;

    /**
     * 创建模拟器对话框
     * 
     * @param resId 对话框图标
     * @param title 对话框标题
     * @param msg 对话框内容的资源id
     * @param showNegativeBtn 是否有设置按钮
     * @param settingIntent 设置按钮打开的界面
     */
    private void showEmuDialog(int resId, String title, int msg, boolean showNegativeBtn, Intent settingIntent) {
        // The positive button only dismisses the dialog. The negative "settings" button is added
        // only when showNegativeBtn is true, and it starts settingIntent through
        // EmuLaunchListener.
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.centerMessage = false;
        dialogBuilder.iconResId = resId;
        dialogBuilder.title = title;
        dialogBuilder.message = (String) dialogBuilder.context.getText(msg);
        dialogBuilder.setPositiveButton(android.R.string.ok, new EmuDismissListener(this));
        if (showNegativeBtn) {
            dialogBuilder.setNegativeButton("设置", new EmuLaunchListener(this, settingIntent));
        }
        // A touch outside the dialog cancels it.
        dialogBuilder.show().setCanceledOnTouchOutside(true);
    }

    /**
     * 各按钮事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.emulator_fc:
            showEmuDialog(R.drawable.ic_emu_fc, "FC模拟器", R.string.nes_description, true, new Intent(this,
                    EmulatorSettings.class));
            break;

        case R.id.emulator_sfc:
            showEmuDialog(R.drawable.ic_emu_sfc, "SFC模拟器", R.string.snes_description, true, new Intent(this,
                    com.garteza.snes.EmulatorSettings.class));
            break;

        case R.id.emulator_fba_normal:
            showEmuDialog(R.drawable.ic_emu_fba, "街机模拟器", R.string.fba_description, true, new Intent(this,
                    UserPreferences.class));
            break;

        // For every type other than 3, the dialog has no settings button, so null is passed as the
        // intent.
        case R.id.emulator_fba_enhance:
            // 只有类型3的设备可以打开高配版模拟器的设置
            if (emuType != 3) {
                showEmuDialog(R.drawable.ic_emu_mame, "高配版街机模拟器", R.string.fba_enhance_description, false, null);
            } else {
                showEmuDialog(R.drawable.ic_emu_mame, "高配版街机模拟器", R.string.fba_enhance_description, true, new Intent(this,
                        com.zenvidex.mame4droid.prefs.UserPreferences.class));
            }
            break;

        // This id gets this listener only when emuType is 3, so other types never reach this case.
        // A null native lib dir means the emulator is not installed. The button is then disabled
        // and relabelled as downloading, so a second tap cannot start another download. When the
        // dir is non-null, the tap does nothing.
        case R.id.emulator_mame_btn: {
            // 如果模拟器尚未安装，就进行下载
            if (EmulatorManager.getNativeLibDir() == null) {
                EmulatorManager.ensureEmulatorInstalled(this, false);
                downloadButton.setEnabled(false);
                downloadButton.setText("下载中");
            }
            break;
        }
        
        default:
            break;
        }
    }

    /**
     * 创建模拟器管理界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtils.init(this);
        setContentView(R.layout.fragment_emulator);

        final TitleBar titleBar = new TitleBar(this);
        titleBar.titleView.setText("模拟器管理");
        titleBar.showBackButton();
        titleBar.setMenuVisible(false);

        View fcView = findViewById(R.id.emulator_fc);
        View sfcView = findViewById(R.id.emulator_sfc);
        View fbaNormalView = findViewById(R.id.emulator_fba_normal);
        View fbaEnhanceView = findViewById(R.id.emulator_fba_enhance);
        fcView.setOnClickListener(this);
        sfcView.setOnClickListener(this);
        fbaNormalView.setOnClickListener(this);
        fbaEnhanceView.setOnClickListener(this);

        downloadButton = (TextView) findViewById(R.id.emulator_mame_btn);
        TextView fbaEnhanceStatus = (TextView) findViewById(R.id.emulator_fba_enhance_status);
        // 根据设备支持的模拟器类型更新界面
        emuType = EmulatorManager.chooseEmulatorType(ActivityEmuManager.this);
        // Types 0 and 1 mark both the enhanced emulator status and the download button as
        // unsupported in red. Type 2 marks only the download button. Type 3 leaves both and
        // enables downloading. Any other value leaves the layout as inflated.
        switch (emuType) {
        case 0:
        case 1:
            fbaEnhanceStatus.setText("不支持");
            downloadButton.setText("不支持");
            fbaEnhanceStatus.setTextColor(Color.RED);
            downloadButton.setTextColor(Color.RED);
            downloadButton.setEnabled(false);
            break;

        case 2: {
            downloadButton.setText("不支持");
            downloadButton.setTextColor(Color.RED);
            downloadButton.setEnabled(false);
            break;
        }

        case 3:
            downloadButton.setOnClickListener(this);

            // 监听APK的下载状态
            DownloadHelper downloadHelper = DownloadHelper.getInstance(getApplicationContext());
            // Kept in a field so onDestroy can unregister this same instance.
            emuListener = new EmuDownloadListener(ActivityEmuManager.this);
            downloadHelper.registerListener(emuListener);
            break;

        default:
            break;
        }

        // 检测模拟器是否已安装
        if (emuType == 3) {
            // Checks the installed state off the UI thread. The thread posts its result back to
            // update downloadButton.
            EmuStatusThread statusThread = new EmuStatusThread(ActivityEmuManager.this);
            statusThread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // emuListener is only set for type 3, so it is null for every other type.
        if (emuListener != null) {
            DownloadHelper.getInstance(getApplicationContext()).unregisterListener(emuListener);
        }
        super.onDestroy();
    }

    /**
     * Package-private so EmuDownloadListener and EmuStatusRunnable can change its enabled state
     * and label.
     */
    TextView downloadButton;
    private EmuDownloadListener emuListener;

}
