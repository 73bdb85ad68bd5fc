/*
 * Marks a cid as answered in preferences only when the status is 200, the body parsed as a
 * CidResponse and its ret is 0. Any other answer leaves the cid unmarked. Request errors are only
 * logged, with the file's name, through GameManager's static logger.
 */
package cn.elreza.ko.gm;

import android.content.Context;

import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.ko.gm.constant.Constants;
import cn.elreza.ko.gm.entity.CidResponse;
import cn.elreza.lib.util.Prefs;

import java.io.File;

/** Takes the server's answer for a local game's content id: a known cid is not asked again. */
final class CidCallback implements ResponseCallback {
    private final GameManager manager;
    private final int gameId;
    private final int type;
    private final File file;
    private final Context context;
    private final String cid;

    CidCallback(GameManager manager, int gameId, int type, File file, Context context, String cid) {
        this.manager = manager;
        this.gameId = gameId;
        this.type = type;
        this.file = file;
        this.context = context;
        this.cid = cid;
    }

    public void onResult(int statusCode, Object obj) {
        if (statusCode == 200 && obj instanceof CidResponse && ((CidResponse) obj).ret == 0) {
            // The key is PREFIX_GAME_KEY followed by the cid, so "game_cid_" plus the cid is set
            // to true.
            Prefs.setBoolean(context, Constants.PREFIX_GAME_KEY.concat(cid), true);
        }
    }

    public void onError(Throwable e) {
        GameManager.logger.error("fetchGameInfo " + file.getName() + " error " + e);
    }
}
