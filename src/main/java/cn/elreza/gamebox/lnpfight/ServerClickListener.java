package cn.elreza.gamebox.lnpfight;

import android.view.View;

import cn.elreza.gamebox.np.NPJNI;
import cn.elreza.kosdk.R;

/**
 * Clicks on the host screen: back asks to leave; the refresh button sends the joined player away,
 * so that the seat is open again; start tells the joined player that the game starts, and plays it.
 */
final class ServerClickListener implements View.OnClickListener {
    private final ActivityLnpFightServer server;

    ServerClickListener(ActivityLnpFightServer server) {
        this.server = server;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lay_iv_back) {
            server.showExitDialog();
        } else if (id == R.id.lay_iv_connect) {
            server.npEngine.getJni();
            NPJNI.getInstance().npcSSRemove(0);
        } else if (id == R.id.lay_tv_startbutton) {
            server.npEngine.getJni();
            if (NPJNI.getInstance().npcSPlay() > 0) {
                server.startButton.setEnabled(false);
                server.hintText.setText(server.getString(R.string.lnp_game_started, server.wifiStatus));
                server.startGame();
            }
        }
    }
}
