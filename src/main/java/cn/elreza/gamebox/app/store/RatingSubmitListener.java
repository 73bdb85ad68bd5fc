/*
 * Sends the stars chosen in the rating dialog as the game's score on the ten-point scale, closes
 * the dialog, and shows the score the server then gives the game.
 */
package cn.elreza.gamebox.app.store;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameDetailInfo;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.data.remote.GameDataLoader;
import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.gamebox.xmlparser.GameDetailParser;

final class RatingSubmitListener implements DialogInterface.OnClickListener, ResponseCallback {
    final ActivityGameDetail activity;
    /**
     * This is the dialog's content view, the one place where the rating bar is looked up when the
     * button is pressed.
     */
    private final View contentView;

    RatingSubmitListener(ActivityGameDetail activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatingBar bar = (RatingBar) contentView.findViewById(R.id.rating_dialog_rating_bar);
        // The stars are scaled to ten points. For example, 4 of 5 stars gives 4 * 10 / 5 = 8.0.
        float score = bar.getRating() * 10 / bar.getNumStars();
        // This listener is also the callback, so the server's answer comes back to onResult below.
        GameDataLoader.requestParsed(activity, ApiUrls.rateGameUrl(activity.gameId, score), this, new GameDetailParser());
        // The dialog closes at once, without waiting for the answer.
        activity.dismissDialog(1);
    }

    @Override
    public void onResult(int statusCode, Object obj) {
        GameDetailInfo game = (GameDetailInfo) obj;
        if (game != null && activity.ratingBar != null) {
            // The score is scaled back to stars. For example, a rating of "7.5" on a 5-star bar
            // gives 7.5 * 5 / 10 = 3.75 stars.
            activity.ratingBar.setRating(Float.parseFloat(game.rating) * activity.ratingBar.getNumStars() / 10);
        }
        // The success message shows on any answer, including a null one that leaves the bar
        // unchanged.
        Toast.makeText(activity, "评分成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, "评分失败", Toast.LENGTH_SHORT).show();
    }
}
