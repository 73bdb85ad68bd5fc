/*
 * Shows the signed-in user's name and gender and lets the user edit them. onCreate binds the
 * layout, fills the fields from LoginManager.account, and then starts a profile load with
 * loginCallback. The back key and the header back button both open a yes/no dialog instead of
 * leaving directly. Its listeners receive this activity, and saveProfile is the path that
 * validates, checks the network, stores the name and gender and then closes the screen. nameValid
 * is the state shared between editing and saving.
 */
package cn.elreza.gamebox.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.login.core.UserProfile;
import cn.elreza.gamebox.widget.AlertDialogBuilder;

import cn.elreza.lib.util.WeakHandler;
import cn.elreza.lib.util.MessageCallback;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/**
 * 修改用户昵称
 */
public class ActivityPersonCenter extends Activity implements OnClickListener {

    /**
     * 返回按钮
     */
    private View backView = null;
    /**
     * 标题文本
     */
    private TextView titleView = null;
    private View loadingView = null;
    private View contentView = null;
    private ImageView avatarView = null;
    private TextView nicknameView = null;
    private View accountView = null;
    private ImageView avatarEditView = null;

    EditText nameEdit = null;
    RadioGroup genderGroup = null;
    private RadioButton maleButton = null;
    private RadioButton femaleButton = null;
    ImageView saveIcon = null;

    private UserProfile loginCallback = null;
    WeakHandler profileManager = null;
    private MessageCallback profileListener = null;
    /**
     * Starts true so an untouched name can be saved; saveProfile stores nothing while it is false.
     */
    boolean nameValid = true;

    final void fillViews() {
        // A null nickname is shown as empty text; the edit box holds the nickname that saveProfile
        // saves.
        String nickname = LoginManager.account.user.nickname != null ? LoginManager.account.user.nickname : "";
        nicknameView.setText(nickname);
        nameEdit.setText(nickname);
        // Gender code 1 selects male; every other value, including an unset 0, selects female.
        if (LoginManager.account.user.gender == 1) {
            genderGroup.check(R.id.rb_male);
        } else {
            genderGroup.check(R.id.rb_female);
        }
    }

    /**
     * 名称中不能含有特殊符号
     */
    static boolean isValidName(String name) {
        // matches() needs the whole name to be one or more characters outside the listed ASCII and
        // full-width punctuation, so "Tom" passes, "Tom!" fails, and an empty name fails too; the
        // pattern is compiled again on every call.
        return Pattern.compile("[^`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]+")
                .matcher(name).matches();
    }

    /**
     * Built at field initialization with this activity, so it exists before onCreate attaches it
     * to nameEdit.
     */
    TextWatcher nameWatcher = new PersonCenterWatcher(this);

    private void showSaveDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage("是否保存修改的信息").setIcon(R.drawable.ic_dialog_alert)
                .useDefaultStyle().setTitle("提示")
                .setPositiveButton(android.R.string.yes, new SaveConfirmListener(this))
                .setNegativeButton(android.R.string.no, new SaveCancelListener(this));
        builder.setOnDismissListener(new SaveDismissListener(this));
        Dialog dialog = builder.create();
        // Tapping outside closes the dialog without either button, which reaches
        // SaveDismissListener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Finishes the activity on every path, so an invalid name or a missing network shows a toast
     * and the edits are dropped rather than keeping the screen open.
     */
    static void saveProfile(ActivityPersonCenter center) {
        if (center.nameValid) {
            if (Utils.isNetworkAvailable(center)) {
                String name = center.nameEdit.getText().toString();
                // Turns the radio selection back into the stored code: male gives 1, anything else
                // 0, the reverse of fillViews.
                int gender = center.genderGroup.getCheckedRadioButtonId() != R.id.rb_male ? 0 : 1;
                LoginManager.saveUserName(center.getApplicationContext(), name);
                LoginManager.saveGender(center.getApplicationContext(), gender);
            } else {
                Utils.showToast(center.getApplicationContext(),
                        center.getString(R.string.person_center_network_unavailable), Toast.LENGTH_LONG);
            }
        } else {
            Utils.showToast(center.getApplicationContext(),
                    center.getString(R.string.person_center_name_invalid), Toast.LENGTH_LONG);
        }
        center.finish();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never closes the screen by itself; the save dialog
        // handles leaving.
        showSaveDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back: {
                showSaveDialog();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener, handler and callback are created before the layout so the loadProfile call
        // at the end of onCreate has its callback ready.
        profileListener = new PersonCenterListener(this);
        profileManager = new WeakHandler(profileListener);
        loginCallback = new ProfileLoadCallback(this);
        setContentView(R.layout.person_center);
        backView = findViewById(R.id.header_back);
        titleView = (TextView) findViewById(R.id.header_title);
        loadingView = findViewById(R.id.header_user_loading);

        contentView = findViewById(R.id.person_content);
        avatarView = (ImageView) findViewById(R.id.person_avatar_icon);
        nicknameView = (TextView) findViewById(R.id.person_nick_name);
        accountView = findViewById(R.id.person_account_layout);
        avatarEditView = (ImageView) findViewById(R.id.person_avatar_edit);
        nameEdit = (EditText) findViewById(R.id.person_name);
        genderGroup = (RadioGroup) findViewById(R.id.person_gender);
        maleButton = (RadioButton) findViewById(R.id.rb_male);
        femaleButton = (RadioButton) findViewById(R.id.rb_female);
        saveIcon = (ImageView) findViewById(R.id.header_user_refresh);

        // The loading indicator stays hidden while the save icon is shown in the header.
        loadingView.setVisibility(View.GONE);
        titleView.setText(R.string.login_center_user_info);
        backView.setOnClickListener(this);
        nameEdit.addTextChangedListener(nameWatcher);
        saveIcon.setVisibility(View.VISIBLE);
        // Fields are filled from the cached account first, and only then is the profile load
        // started; made anew (the device turned), the screen keeps the user's edits instead.
        fillViews();
        if (savedInstanceState == null) {
            LoginManager.loadProfile(this, loginCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Analytics session tracking is paused before the activity's own pause and resumed after
        // it.
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
