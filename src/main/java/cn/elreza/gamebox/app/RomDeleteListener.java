package cn.elreza.gamebox.app;

import android.content.DialogInterface;

import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.db.GameDataManager;
import cn.elreza.ko.gm.entity.LocalGameInfo;
import cn.elreza.ko.util.AppPathUtils;
import cn.elreza.lib.de.TaskInfo;
import cn.elreza.lib.util.Utils;

import java.io.File;

/**
 * 描述：确认删除游戏的对话框按钮监听，删除任务和文件、移除快捷方式后刷新列表。
 */
final class RomDeleteListener implements DialogInterface.OnClickListener {

	final ActivityMyGame activity;
	private final TaskInfo taskInfo;
	private final GameTaskInfo gameInfo;
	private final String filePath;
	private final int gameType;
	
	RomDeleteListener(ActivityMyGame activity, TaskInfo taskInfo, GameTaskInfo gameInfo, String filePath, int gameType) {
		this.activity = activity;
		this.taskInfo = taskInfo;
		this.gameInfo = gameInfo;
		this.filePath = filePath;
		this.gameType = gameType;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String gameName = taskInfo.mFileName;
		String romPath = Utils.getSdCardPath() + "/VSGameBox/roms/";
		String romName = gameName.replace(".zip", "");
		// Tasks of priority 1 have no download task, and their package name is used directly as the
		// file path. All other tasks are removed from the helper, and the file is looked up under
		// the ROM folder.
		if (taskInfo.priority != 1) {
			activity.downloadHelper.removeTask(taskInfo.mTaskId);
			String deleteFilePath = romPath + gameInfo.mPkgName;
			File deleteFile = new File(deleteFilePath);
			if (deleteFile.exists()) {
				Utils.deleteFile(romPath + gameInfo.mPkgName);
			}
		} else {
			Utils.deleteFile(gameInfo.mPkgName);
			// a game that ko.gm downloaded there (the home search's) leaves its record and task too, so it can be downloaded again
			// (found by its file: the page may give it a package name of its own)
			LocalGameInfo romFile = new LocalGameInfo();
			romFile.setParent(AppPathUtils.getGameDir());
			romFile.setName(gameName);
			GameManager.getInstance().deleteGame(GameDataManager.getInstance().queryGame(romFile, true));
			// Priority 1 entries are also dropped from the activity's added list so the refresh no
			// longer shows them.
			activity.addedTasks.remove(taskInfo);
		}
		// The shortcut is removed for both kinds before the list is redrawn.
		Utils.removeShortcut(activity, filePath, gameName, gameType, gameInfo.mBplusX, gameInfo.mGameSmuType);
		activity.updateDataView();
	}
}
