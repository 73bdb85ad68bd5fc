/*
 * Handles the fragment's timed refresh message by redrawing the keyword flow with a fresh random
 * pick and scheduling the next refresh 8000 ms later.
 */
package cn.elreza.gamebox.app.site;

import android.os.Message;

import cn.elreza.lib.util.MessageCallback;

/**
 * 定时刷新关键字
 */
final class RecommendHandlerCallback implements MessageCallback {
    final GameRecommendFragment fragment;

    RecommendHandlerCallback(GameRecommendFragment gameRecommendFragment) {
        this.fragment = gameRecommendFragment;
    }

    @Override
    public final void onMessage(Message msg) {
        // Before the view exists or the first load succeeds, nothing is drawn and nothing is
        // posted again, so the cycle stops until startRefresh runs.
        if (fragment.keywordsFlow != null && fragment.recommendData != null) {
            fragment.keywordsFlow.clear();
            fragment.fillKeywords(fragment.keywordsFlow, fragment.recommendData);
            fragment.keywordsFlow.setMode(2);
            // Removing first keeps at most one message 1 queued.
            fragment.handler.removeMessages(1);
            fragment.handler.sendEmptyMessageDelayed(1, 8000);
        }
    }
}
