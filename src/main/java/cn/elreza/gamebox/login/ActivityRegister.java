/*
 * Collects an account name, email and password for a new account and checks them locally before
 * any network call. Shared text and focus listeners keep each field's clear button visible only
 * while that field has text. The clear buttons, the login link and the header back button all
 * report to onClick. When sign-up passes the network, account, password and email checks in that
 * order, a loading dialog is shown and a seed request is sent with SeedRequestCallback. Static
 * helpers that take the activity as a parameter close that dialog and then either show the prompt
 * dialog or finish, depending on LoginManager.account.registerPromptFlag.
 */
package cn.elreza.gamebox.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.widget.TitleBar;
import cn.elreza.net.http.StartupHelper;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class ActivityRegister extends WnpBaseActivity implements OnClickListener {
    EditText accountEdit = null;
    ImageView clearAccountView = null;
    EditText emailEdit = null;
    ImageView clearEmailView = null;
    EditText passwordEdit = null;
    ImageView clearPasswordView = null;
    /**
     * Created on the first sign-up attempt and set back to null by dismissLoadingDialog, so the
     * next attempt builds a fresh one.
     */
    LoadingDialog loadingDialog;
    private TextView loginLink = null;
    /**
     * Built once by showPromptOrFinish and kept; dismissPromptDialog hides it without discarding
     * it.
     */
    Dialog promptDialog = null;

    /**
     * One watcher and one focus listener are shared by all three edit boxes, so they must tell the
     * fields apart by view id.
     */
    private TextWatcher fieldWatcher = new RegisterFieldWatcher(this);
    private View.OnFocusChangeListener focusListener = new RegisterFocusListener(this);
    RegisterErrorCallback seedCallback = new RegisterCallback(this);

    /**
     * 输入框有内容时显示对应的清除按钮
     */
    static void updateClearButton(ActivityRegister register, int editId) {
        // An id matching none of the three fields changes nothing; for example typing one
        // character in the email box shows its clear button, and deleting it sets GONE, which also
        // frees its layout space.
        if (editId == R.id.register_account) {
            if (register.accountEdit.getText().length() > 0) {
                register.clearAccountView.setVisibility(View.VISIBLE);
            } else {
                register.clearAccountView.setVisibility(View.GONE);
            }
        } else if (R.id.email_txt == editId) {
            if (register.emailEdit.getText().length() > 0) {
                register.clearEmailView.setVisibility(View.VISIBLE);
            } else {
                register.clearEmailView.setVisibility(View.GONE);
            }
        } else if (R.id.password_txt == editId) {
            if (register.passwordEdit.getText().length() > 0) {
                register.clearPasswordView.setVisibility(View.VISIBLE);
            } else {
                register.clearPasswordView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only for a password that is not blank after trimming and has at least 6
     * characters. The length is taken from the untrimmed text, so "  abc  " passes. Each failure
     * shows its own toast here, so callers only move focus.
     */
    final boolean checkPassword(String password) {
        boolean needSeed = false;
        if (password == null || password.trim().length() == 0) {
            Utils.showToast(this, getString(R.string.login_password_empty), Toast.LENGTH_SHORT);
        } else if (password.length() < 6) {
            Utils.showToast(this, getString(R.string.login_password_lesstwo), Toast.LENGTH_SHORT);
        } else {
            needSeed = true;
        }
        return needSeed;
    }

    /**
     * Safe to call twice: the field is cleared after dismissing, so a second call finds null and
     * does nothing.
     */
    static void dismissLoadingDialog(ActivityRegister register) {
        if (register.loadingDialog != null) {
            register.loadingDialog.dismiss();
            register.loadingDialog = null;
        }
    }

    /**
     * 需要提示时显示提示对话框，否则直接关闭界面
     */
    static void showPromptOrFinish(ActivityRegister register) {
        // Flag value 1 shows the prompt; any other value finishes the activity at once.
        if (LoginManager.account.registerPromptFlag == 1) {
            // The dialog is built only on the first call; later calls reuse it, so the message,
            // count and total set below are not read again from LoginManager.account.
            if (register.promptDialog == null) {
                View view = LayoutInflater.from(register).inflate(R.layout.dialog_register_prompt, null);
                Button confirmButton = (Button) view.findViewById(R.id.prompt_confirm);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                register.promptDialog = new Dialog(register, R.style.prompt_dialog);
                register.promptDialog.setContentView(view, params);
                // Neither outside taps nor the back key close this dialog, so leaving it depends
                // on the confirm button's PromptConfirmListener.
                register.promptDialog.setCanceledOnTouchOutside(false);
                register.promptDialog.setCancelable(false);
                confirmButton.setOnClickListener(new PromptConfirmListener(register));
                // When the prompt text is null or empty, the message from the layout is kept.
                if (LoginManager.account.registerPromptText != null
                        && LoginManager.account.registerPromptText.length() > 0) {
                    ((TextView) view.findViewById(R.id.prompt_message)).setText(LoginManager.account.registerPromptText);
                }
                ((TextView) view.findViewById(R.id.prompt_count))
                        .setText(register.getString(R.string.register_prompt_count,
                                Integer.valueOf(LoginManager.account.promptCount)));
                ((TextView) view.findViewById(R.id.prompt_total))
                        .setText(register.getString(R.string.register_prompt_total,
                                Integer.valueOf(LoginManager.account.promptTotal)));
            }
            // The isShowing check keeps a repeated call from showing the same open dialog again.
            if (register.promptDialog != null && !register.promptDialog.isShowing()) {
                register.promptDialog.show();
            }
        } else {
            register.finish();
        }
    }

    /**
     * Only hides the prompt; unlike showPromptOrFinish it never finishes the activity.
     */
    static void dismissPromptDialog(ActivityRegister register) {
        if (register.promptDialog != null && register.promptDialog.isShowing()) {
            register.promptDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_clear: {
                accountEdit.setText("");
            }
            break;
            case R.id.email_clear: {
                emailEdit.setText("");
            }
            break;
            case R.id.password_clear: {
                passwordEdit.setText("");
            }
            break;
            case R.id.login_btn: {
                // While offline nothing is validated and no request is made.
                if(!Utils.isNetworkAvailable(this)) {
                    Utils.showToast(this, getString(R.string.network_not_connected), Toast.LENGTH_LONG);
                } else {
                    boolean needSeed = false;
                    String account = accountEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    String email = emailEdit.getText().toString();
                    boolean correct = true;
                    // Checks stop at the first failure, each with its own toast: account, then
                    // password, then email; focus moves to the field that failed.
                    if (account == null || account.trim().length() == 0) {
                        Utils.showToast(this, getString(R.string.register_account_empty), Toast.LENGTH_SHORT);
                        correct = false;
                    } else if (account.length() < 2) {
                        Utils.showToast(this, getString(R.string.register_account_morethan_two_words), Toast.LENGTH_SHORT);
                        correct = false;
                    } else {
                        // With matches(), "[0-9]*" rejects names made only of digits such as
                        // "12345", while "ab12" passes; an empty name would also match, but blank
                        // names are already caught above.
                        Pattern p = Pattern.compile("[0-9]*");
                        boolean isNum = p.matcher(account).matches();
                        if (isNum) {
                            Utils.showToast(this, getString(R.string.register_account_not_allow_num), Toast.LENGTH_SHORT);
                            correct = false;
                        }
                    }
                    if (correct) {
                        if (!checkPassword(password)) {
                            passwordEdit.requestFocus();
                            correct = false;
                        }
                    } else {
                        accountEdit.requestFocus();
                    }
                    if (correct) {
                        if (email == null || email.trim().length() == 0) {
                            Utils.showToast(this, getString(R.string.register_email_empty), Toast.LENGTH_SHORT);
                            correct = false;
                        } else {
                            Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
                            Matcher m = p.matcher(email);
                            boolean isEmail = m.matches();
                            if (!isEmail) {
                                Utils.showToast(this, getString(R.string.register_email_invalid), Toast.LENGTH_SHORT);
                                correct = false;
                            }
                        }
                        if (correct) {
                            needSeed = true;
                        } else {
                            emailEdit.requestFocus();
                        }
                    }
                    // needSeed becomes true only after the account, password and email checks have
                    // all passed.
                    if (needSeed) {
                        // An existing loading dialog is reused and shown again; nothing in onClick
                        // dismisses it, that is left to dismissLoadingDialog.
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog.create(this);
                        }
                        loadingDialog.show();

                        // Registration starts by fetching a seed, and its outcome is handled in
                        // SeedRequestCallback, which receives this activity.
                        StartupHelper.request(ActivityRegister.this,
                                "http://login.example/client_process.php?act=client_seed", null,
                                new SeedRequestCallback(this));
                    }
                }
            }
            break;
            // The login screen is started and this one finished, so it is not left in the back
            // stack under the login screen.
            case R.id.back_login: {
                startActivity(new Intent(this, ActivityLogin.class));
                finish();
            }
            break;
            case R.id.leftButton:
            case R.id.extra:
            case R.id.header_back: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearRestartFlag();
        setContentView(R.layout.activity_register);
        accountEdit = (EditText) findViewById(R.id.register_account);
        clearAccountView = (ImageView) findViewById(R.id.account_clear);
        emailEdit = (EditText) findViewById(R.id.email_txt);
        clearEmailView = (ImageView) findViewById(R.id.email_clear);
        passwordEdit = (EditText) findViewById(R.id.password_txt);
        clearPasswordView = (ImageView) findViewById(R.id.password_clear);
        loginLink = (TextView) findViewById(R.id.back_login);

        clearAccountView.setOnClickListener(this);
        clearEmailView.setOnClickListener(this);
        clearPasswordView.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        // Each shared listener is attached to all three fields; updateClearButton tells them apart
        // by the edit box id.
        accountEdit.addTextChangedListener(fieldWatcher);
        emailEdit.addTextChangedListener(fieldWatcher);
        passwordEdit.addTextChangedListener(fieldWatcher);

        accountEdit.setOnFocusChangeListener(focusListener);
        emailEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setOnFocusChangeListener(focusListener);

        // The title bar's back and action ("I see") buttons both report to onClick, which closes
        // the screen for either.
        TitleBar promptView = new TitleBar(this);
        promptView.actionButton.setBackgroundResource(R.drawable.bt_kowechat_dialog_btn);
        promptView.titleView.setText(R.string.registe_prompt_title);
        promptView.actionButton.setText(R.string._dialog_i_know_it);
        promptView.backView.setOnClickListener(this);
        promptView.actionButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
