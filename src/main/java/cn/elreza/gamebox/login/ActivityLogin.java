/*
 * Handles username-and-password login. Clear buttons reset either field, and updateClearButtons
 * shows each clear button only while its field has text. Logging in validates the input, saves the
 * account, shows a loading dialog and calls LoginManager.login with loginCallback. Credentials
 * saved for login type 0 are filled in on creation. showKickDialog shows a reward dialog when the
 * logged-in user's rewardFlag is 1 and otherwise finishes the screen.
 */
package cn.elreza.gamebox.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.login.account.AccountManager;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.widget.TitleBar;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.kosdk.R;

public class ActivityLogin extends WnpBaseActivity implements View.OnClickListener {
	EditText usernameEdit;
	EditText passwordEdit;
	TextView clearUserButton;
	TextView clearPwdButton;
	private TextView registerButton;

	/**
	 * Dispatches by view id for the clear buttons, login and register.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_tv_clear_username:
			usernameEdit.setText("");
			break;
		case R.id.lay_tv_clear_password:
			passwordEdit.setText("");
			break;
		case R.id.lay_bt_login:
			if (checkInput()) {
				// The account is stored before the request is sent, so it is saved even when the
				// login then fails.
				AccountManager.saveAccount(this, usernameEdit.getText().toString(), passwordEdit.getText().toString());
				showProgress();
				LoginManager.login(this, loginCallback);
			}
			break;
		case R.id.lay_bt_register:
			// Registration replaces this screen instead of stacking on it.
			startActivity(new Intent(this,ActivityRegister.class));
			finish();
			break;
		default:
			break;
		}
	}

	private TextWatcher textWatcher = new LoginTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clearRestartFlag();
		setContentView(R.layout.layout_normal_login);
		clearUserButton = (TextView) findViewById(R.id.lay_tv_clear_username);
		clearPwdButton = (TextView) findViewById(R.id.lay_tv_clear_password);
		usernameEdit = (EditText) findViewById(R.id.lay_et_username);
		passwordEdit = (EditText) findViewById(R.id.lay_et_password);
		usernameEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);
		registerButton = (TextView) findViewById(R.id.lay_bt_register);
		clearUserButton.setOnClickListener(this);
		clearPwdButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		findViewById(R.id.lay_bt_login).setOnClickListener(this);
		// Prefills only when a saved username exists and the saved login type is 0.
		if (AccountManager.getUserName(this) != null && AccountManager.getLoginType(this) == 0) {
			usernameEdit.setText(AccountManager.getUserName(this));
			passwordEdit.setText(AccountManager.getPassword(this));
		}

		TitleBar titleBar = new TitleBar(this);
		titleBar.titleText.setText(getString(R.string.gc_login_text));
		titleBar.rightButton.setBackgroundResource(R.drawable.button_register_bg);
        titleBar.rightButton.setText(getString(R.string.gc_register_text));
        titleBar.rightButton.setOnClickListener(new TitleActionListener(this));
        titleBar.backButton.setOnClickListener(new TitleBackListener(this));
	}

	LoadingDialog progressDialog;
	Dialog kickDialog = null;
	public LoginCallback loginCallback = new LoginResultCallback(this);

	/**
	 * Checks run in order and the first failure shows a toast and returns false. The username must
	 * be non-empty with at least 2 characters, and the password non-empty with at least 6. For
	 * example "a" fails on length, "ab" with "12345" fails on the password, and "ab" with "123456"
	 * passes.
	 */
	final boolean checkInput() {
		boolean valid = false;
		String name = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if (name != null && !"".equals(name)) {
			if (name.length() < 2) {
				Utils.showToast(this, getString(2131296464), Toast.LENGTH_LONG);
			} else if (password != null && !"".equals(password)) {
				if (password.length() < 6) {
					Utils.showToast(this, getString(2131296467), Toast.LENGTH_LONG);
				} else {
					valid = true;
				}
			} else {
				Utils.showToast(this, getString(2131296466), Toast.LENGTH_LONG);
			}
		} else {
			Utils.showToast(this, getString(2131296463), Toast.LENGTH_LONG);
		}
		return valid;
	}

	/**
	 * Reuses the current dialog. dismissProgress drops it, so the next call creates a fresh one.
	 */
	final void showProgress() {
		if (progressDialog == null) {
			progressDialog = LoadingDialog.create(this);
		}
		progressDialog.show();
	}

	/**
	 * Each clear button is visible only while its field has text.
	 */
	final void updateClearButtons() {
		if (usernameEdit.getText().length() > 0) {
			clearUserButton.setVisibility(View.VISIBLE);
		} else {
			clearUserButton.setVisibility(View.GONE);
		}
		if (passwordEdit.getText().length() > 0) {
			clearPwdButton.setVisibility(View.VISIBLE);
		} else {
			clearPwdButton.setVisibility(View.GONE);
		}
	}

	final void dismissKickDialog() {
		if (kickDialog != null && kickDialog.isShowing()) {
			kickDialog.dismiss();
		}
	}

	final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The dialog is built once, with coin and point counts taken at creation, so later calls show
	 * those first values. It can be closed neither by a touch outside nor by back, only through
	 * its button's listener. Without the reward flag the screen simply finishes.
	 */
	final void showKickDialog() {
		if (LoginManager.user.rewardFlag == 1) {
			if (kickDialog == null) {
				View view = LayoutInflater.from(this).inflate(2130903114, null);
				Button button = (Button) view.findViewById(2131165472);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				kickDialog = new Dialog(this, R.style.prompt_dialog);
				kickDialog.setContentView(view, params);
				kickDialog.setCanceledOnTouchOutside(false);
				kickDialog.setCancelable(false);
				button.setOnClickListener(new KickDialogButtonListener(this));
				((TextView) view.findViewById(2131165470))
						.setText(getString(2131296737, Integer.valueOf(LoginManager.user.rewardCoins)));
				((TextView) view.findViewById(2131165469))
						.setText(getString(2131296738, Integer.valueOf(LoginManager.user.rewardPoints)));
			}
			if (kickDialog != null && !kickDialog.isShowing()) {
				kickDialog.show();
			}
		} else {
			finish();
		}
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
