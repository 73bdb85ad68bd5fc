package cn.elreza.gamebox.wnpfight;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.elreza.gamebox.wnpfight.annovation.model.AnnovationItem;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.lib.util.Utils;

/** The hall's timed messages: the notice ticker (1000) and the sign-in button (1004 shown, 1005 hidden). */
class MessageCallbackImpl implements MessageCallback {
    private final ActivityGameHell hell;
    private int noticeIndex;

    MessageCallbackImpl(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // The hall shows its notices one after another, every 8 seconds.
                if (hell.notice != null && !hell.notice.items.isEmpty()) {
                    AnnovationItem item = (AnnovationItem) hell.notice.items.get(noticeIndex++ % hell.notice.items.size());
                    Utils.showToast(hell, item.title, Toast.LENGTH_SHORT);
                    hell.handler.sendEmptyMessageDelayed(1000, 8000L);
                }
                break;
            case 1004:
                // A notice asks more than this game gives: the sign-in button is offered.
                hell.freeText.setVisibility(View.VISIBLE);
                break;
            case 1005:
                hell.freeText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
