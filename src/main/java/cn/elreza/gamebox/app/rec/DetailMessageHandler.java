/*
 * Applies a download state message to the detail page on the handler's thread. For message 600 it
 * first looks up the game's current task again and stores it in the activity, then sets the panels
 * in sequential steps, each able to overwrite the one before: a state-specific layout for states 2
 * and 3, a progress layout chosen by isDownloading, and for state 1 the install panel plus an
 * immediate installer launch. When no task exists, only state 3 changes the view.
 */
package cn.elreza.gamebox.app.rec;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import cn.elreza.game.download.GameCleaner;
import cn.elreza.gamebox.data.GameInfo;
import cn.elreza.lib.util.MessageCallback;

import java.io.File;

final class DetailMessageHandler implements MessageCallback {
	final ActivityAppDetail detail;

	DetailMessageHandler(ActivityAppDetail activityappdetail) {
		detail = activityappdetail;
	}

	@Override
	public final void onMessage(Message msg) {
		switch (msg.what) {
		case 600:
			// arg1 carries the new download state of the game in obj
			detail.downloadTask = detail.gameManager.getDownloadTask((GameInfo) msg.obj);
			if (detail.downloadTask != null) {
				if(msg.arg1==2){
					detail.downloadLayout.setVisibility(View.GONE);
					detail.progressLayout.setVisibility(View.VISIBLE);
					detail.launchLayout.setVisibility(View.GONE);
					detail.pauseButton.setVisibility(View.INVISIBLE);
					detail.startButton.setVisibility(View.VISIBLE);
					detail.installLayout.setVisibility(View.GONE);
					detail.progressText.setText(String.valueOf(detail.downloadTask.percent) + "%");
					detail.progressBar.setProgress(detail.downloadTask.progress);
				}else if(msg.arg1==3){
					detail.downloadLayout.setVisibility(View.VISIBLE);
					detail.progressLayout.setVisibility(View.GONE);
					detail.launchLayout.setVisibility(View.GONE);
					detail.installLayout.setVisibility(View.GONE);
				}
				// With a task present, this step always shows the progress panel, with pause while
				// running and start while stopped, whatever arg1 set above.
				if (detail.downloadTask.isDownloading()) {
					detail.downloadLayout.setVisibility(View.GONE);
					detail.progressLayout.setVisibility(View.VISIBLE);
					detail.launchLayout.setVisibility(View.GONE);
					detail.pauseButton.setVisibility(View.VISIBLE);
					detail.startButton.setVisibility(View.INVISIBLE);
					detail.installLayout.setVisibility(View.GONE);
					detail.progressText.setText(String.valueOf(detail.downloadTask.percent) + "%");
					detail.progressBar.setProgress(detail.downloadTask.progress);
				}else if(!detail.downloadTask.isDownloading()){
					detail.downloadLayout.setVisibility(View.GONE);
					detail.progressLayout.setVisibility(View.VISIBLE);
					detail.launchLayout.setVisibility(View.GONE);
					detail.pauseButton.setVisibility(View.INVISIBLE);
					detail.startButton.setVisibility(View.VISIBLE);
					detail.installLayout.setVisibility(View.GONE);
					detail.progressText.setText(String.valueOf(detail.downloadTask.percent) + "%");
					detail.progressBar.setProgress(detail.downloadTask.progress);
					
				}
			
				// State 1 shows the install panel and opens the installer at once; if the package
				// file is missing the install panel simply stays for a manual try.
				if (msg.arg1 == 1) {
					detail.downloadLayout.setVisibility(View.GONE);
					detail.progressLayout.setVisibility(View.GONE);
					detail.launchLayout.setVisibility(View.GONE);
					detail.installLayout.setVisibility(View.VISIBLE);
					// The file is looked up from the activity's own game id, not from the game in
					// the message.
					File file = GameCleaner.getApkFile(detail.appInfo.id, detail.downloadTask);
					if (file != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile(GameCleaner.getApkFile(detail.appInfo.id, detail.downloadTask)),
								"application/vnd.android.package-archive");
						detail.startActivity(intent);
					}
				}
			} else if (msg.arg1 == 3) {
				// a failed download drops its task before telling: the download is offered again
				detail.downloadLayout.setVisibility(View.VISIBLE);
				detail.progressLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
