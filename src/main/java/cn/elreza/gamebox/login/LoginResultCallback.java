package cn.elreza.gamebox.login;

import android.app.Activity;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;

/** The login form's sign-in: on success the screen returns OK (after the reward, if any); else it tells why. */
class LoginResultCallback implements LoginCallback {
    private final ActivityLogin login;

    LoginResultCallback(ActivityLogin login) {
        this.login = login;
    }

    @Override
    public void onLoginResult(int result, String message) {
        login.dismissProgress();
        if (result == 0) {
            login.setResult(Activity.RESULT_OK);
            login.showKickDialog();
        } else {
            Utils.showToast(login, message != null ? message : login.getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
        }
    }
}
