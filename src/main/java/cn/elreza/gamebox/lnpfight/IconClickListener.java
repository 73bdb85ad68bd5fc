package cn.elreza.gamebox.lnpfight;

import android.view.View;

/** The game icon at the top of the join screen leads back: it asks to leave. */
final class IconClickListener implements View.OnClickListener {
    private final ActivityLnpFightClient client;

    IconClickListener(ActivityLnpFightClient client) {
        this.client = client;
    }

    @Override
    public void onClick(View view) {
        client.showExitDialog();
    }
}
