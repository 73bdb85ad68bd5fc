package cn.elreza.gamebox.lnpfight;

import android.os.Message;

import cn.elreza.gamebox.R;
import cn.elreza.lib.util.MessageCallback;

/**
 * The session's events on the join screen: joined, the player's status shows; the game's download
 * shows its progress, and once complete the player's status again; the host's start shows and
 * plays the game; a failed join, a lost host or an error opens the error dialog.
 */
final class MessageCallbackImpl implements MessageCallback {
    private final ActivityLnpFightClient client;

    MessageCallbackImpl(ActivityLnpFightClient client) {
        this.client = client;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 20000: // msgConnectOk
                client.status = 1;
                if (client.player2Name == null) {
                    client.player2Name = ((String[]) msg.obj)[1];
                }
                ActivityLnpFightClient.showOpponentStatus(client);
                break;
            case 20002: // msgSessionStart
                client.status = 2;
                client.statusText.setText(client.getString(R.string.lnp_game_started, (String) msg.obj));
                client.startGame();
                break;
            case 20005: // msgPlayStatus: arg1 the game's download in percent
                ActivityLnpFightClient.showDownloadProgress(client, msg.arg1);
                if (msg.arg1 == 100) {
                    ActivityLnpFightClient.showOpponentStatus(client);
                }
                break;
            case 20001: // msgConnectFail
            case 20003: // msgSessionEnd
            case 20004: // msgPlayError
                if (client.status != 3) {
                    client.status = 3;
                    ActivityLnpFightClient.showErrorDialog(client);
                }
                break;
        }
    }
}
