/*
 * Reacts to package install, replace and removal broadcasts, but only for packages that
 * GameManager already tracks. An add or a replace sets the game's status to 4. A removal that is
 * not part of a replace deletes the stored file at directory plus separator plus fileName, then
 * the game record.
 */
package cn.elreza.ko.gm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.log.Logger;

import java.io.File;

/**
 * App安装/卸载监听器
 *
 */
public class AppStatusBroadcastReceiver extends BroadcastReceiver {

    private static final Logger logger = Logger.getLogger(AppStatusBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        GameManager gameManager = GameManager.getInstance();
        GameInfo gameInfo = gameManager.findGame(pkg);
        if (gameInfo == null) {
            return;
        }

        // During an app update the system sends REMOVED with EXTRA_REPLACING true before REPLACED,
        // so that REMOVED is skipped and the record survives the update.
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED) ||
                action.equals(Intent.ACTION_PACKAGE_REPLACED)) {

            gameManager.updateGameStatus(gameInfo.getGameId(), 4);
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {

            StringBuffer sb = new StringBuffer(gameInfo.getDirectory());
            sb.append(File.separator).append(gameInfo.getFileName());
            File gameFile = new File(sb.toString());
            if (gameFile.exists()) gameFile.delete();
            gameManager.deleteGame(gameInfo);
        }
    }


}
