/*
 * Runs the settings panel. Two checkboxes mirror and write the hide and notify preferences in
 * GameSettings, and clickable rows lead to login, logout, the about screen or closing. onResume
 * refreshes the account row from LoginManager each time the screen returns, so it reflects a login
 * or logout done elsewhere. A logoutInProgress flag blocks repeated logout taps until the static
 * helper clears it.
 */
package cn.elreza.gamebox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.game.settings.GameSettings;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.account.LogoutHelper;
import cn.elreza.gamebox.login.ActivityOptLogin;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.ko.util.ScreenUtil;

public class ActivitySetting extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView firstItem;
    private TextView aboutItem;
    private TextView backView;
    private TextView accountNameText;
    private View accountView;
    private Button loginButton;
    private CheckBox notifyCheckBox = null;
    private CheckBox secondCheckBox = null;
    private int screenWidth;
    private LinearLayout panelLayout;
    boolean logoutInProgress = false;

    private LoadingDialog progressDialog = null;

    /**
     * Lets the logout callback in this package clear the busy flag; it always returns false.
     */
    static boolean clearLogoutInProgress(ActivitySetting setting) {
        setting.logoutInProgress = false;
        return false;
    }

    /**
     * Only the two checkboxes registered in onCreate reach this; other ids are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.notifyCheckBox:
                GameSettings.setNotifyEnabled(isChecked);
                break;
            case R.id.hideCheckBox:
                GameSettings.setHideEnabled(isChecked);
                // Hiding is applied right after the preference is saved, while notify only stores
                // its value.
                GameSettings.applyHideSetting(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens login with entertype 1 and closes settings, so backing out of login does not
            // return here.
            case R.id.loginButton: {
                Intent intent = new Intent(this, ActivityOptLogin.class);
                intent.putExtra("entertype", 1);
                startActivity(intent);
                finish();
            }
            break;
            case R.id.sLvFile:
                // While a logout is pending, taps only show a toast. The flag is set before the
                // call, so a second tap during the logout is caught; clearLogoutInProgress is the
                // only code here that resets it.
                if (logoutInProgress) {
                    Utils.showToast(this, getString(R.string.hpcontent_logout), Toast.LENGTH_SHORT);
                    return;
                }
                logoutInProgress = true;
                LogoutHelper.logout(this, new LogoutCallback(this), true);
                break;
            case R.id.lvFile:
                startActivity(new Intent(this, ActivityAbout.class));
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        secondCheckBox = (CheckBox) findViewById(R.id.hideCheckBox);
        notifyCheckBox = (CheckBox) findViewById(R.id.notifyCheckBox);
        firstItem = (TextView) findViewById(R.id.sLvFile);
        aboutItem = (TextView) findViewById(R.id.lvFile);
        backView = (TextView) findViewById(R.id.back);
        accountView = findViewById(R.id.llAccountInfo);
        loginButton = (Button) findViewById(R.id.loginButton);
        accountNameText = (TextView) findViewById(R.id.tvAccount);
        panelLayout = (LinearLayout) findViewById(R.id.setting_center);
        screenWidth = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        // On a 1080x1920 screen the panel is 864 by 1824 pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth * 80 / 100, height * 95 / 100);
        panelLayout.setLayoutParams(params);
        // The checkboxes are set from stored values before their listeners attach, so this does
        // not write the settings back or reapply hiding.
        secondCheckBox.setChecked(GameSettings.isHideEnabled());
        notifyCheckBox.setChecked(GameSettings.isNotifyEnabled());
        secondCheckBox.setOnCheckedChangeListener(this);
        notifyCheckBox.setOnCheckedChangeListener(this);
        firstItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        backView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAccount();
    }

    void showAccount() {
        // A null or empty user name counts as logged out and hides the account row. Otherwise the
        // nickname is shown, which needs account.user to be non-null.
        if (LoginManager.account.userName == null || LoginManager.account.userName.equals("")) {
            accountView.setVisibility(View.GONE);
        } else {
            accountNameText.setText(LoginManager.account.user.nickname);
            accountView.setVisibility(View.VISIBLE);
        }
    }
}
