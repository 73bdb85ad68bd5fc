/*
 * Reads the emulators the server supports and shows the store home's emulator panel; the top bar
 * shows too when the arcade emulator (type 0) is supported.
 */
package cn.elreza.gamebox.app.store;

import org.json.JSONObject;

import cn.elreza.gamebox.data.SupportEmuTypeInfo;
import cn.elreza.gamebox.data.remote.ResponseCallback;

final class EmuSupportCallback implements ResponseCallback {
    final GameListHomeFragment fragment;

    EmuSupportCallback(GameListHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int statusCode, Object obj) {
        SupportEmuTypeInfo info = new SupportEmuTypeInfo();
        if (obj instanceof JSONObject && info.parseResponse((JSONObject) obj) && fragment.storeHome != null) {
            fragment.storeHome.setPanelState(true, info.supportsMame4All);
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}
