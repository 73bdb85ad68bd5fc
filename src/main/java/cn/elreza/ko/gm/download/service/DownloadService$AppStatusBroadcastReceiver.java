package cn.elreza.ko.gm.download.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.gm.download.vo.Task;

import java.io.File;
import java.util.ArrayList;

public class DownloadService$AppStatusBroadcastReceiver extends BroadcastReceiver {
    final DownloadService service;

    public DownloadService$AppStatusBroadcastReceiver(DownloadService service) {
        super();
        this.service = service;
    }

    /**
     * This assumes the intent carries data. For a "package:" URI, the scheme-specific part is the
     * package name.
     */
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData().getSchemeSpecificPart();
        DownloadService.logger.debug("delete app package name :" + pkg);
        if (!TextUtils.isEmpty(pkg)) {
            GameInfo game = GameManager.getInstance().findGame(pkg);
            if (game != null) {
                Task task = game.getDownloadInfo();
                String action = intent.getAction();
                // Added or replaced sets the game status to 4 and deletes the downloaded file, if
                // a task exists. Removed deletes the game unless it is part of a replace. Any other
                // action is ignored.
                if (!action.equals(Intent.ACTION_PACKAGE_ADDED) && !action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                            && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        GameManager.getInstance().deleteGame(game);
                    }
                } else {
                    GameManager.getInstance().updateGameStatus(game.getGameId(), 4);
                    if (task != null) {
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        list.add(task.getId());
                        service.broadcastTaskStatusChangedEvent();

                        // The path is built as save path, separator, then file name, the same file
                        // that DownloadService.deleteGame removes.
                        String savePath = new StringBuffer(game.getDirectory()).append(File.separator).append(game.getFileName()).toString();
                        File file = new File(savePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            }
        }

    }
}
