/*
 * Posts download status notifications on a "download" channel that the constructor creates on
 * Android 8 and later, so the constructor must run before any notification is shown.
 */
package cn.elreza.gamebox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.elreza.game.util.ConfigUtils;

public final class DownloadNotifier {
    Context context;
    NotificationManager notificationManager;

    public DownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Android 8 and later show a notification only on a channel.
            this.notificationManager.createNotificationChannel(
                    new NotificationChannel("download", "VSGameBox", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    protected final void showNotification(String tickerText, String content) {
        Intent intent = new Intent("cn.elreza.gamebox.NOTIFY_DOWNLOAD_UPDATE");
        // Request code 0 means every call reuses the same PendingIntent; Android 12 and later
        // require it to say whether it is mutable.
        PendingIntent contentintent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // On API 26 and later the builder needs the same channel id that the constructor created.
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(this.context, "download") : new Notification.Builder(this.context);
        Notification notification = builder
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("VSGameBox")
                .setContentText(content)
                .setContentIntent(contentintent)
                .build();
        if (ConfigUtils.isSoundEnabled()) {
            // Assigning defaults replaces any other defaults, so sound is the only default that is
            // set.
            notification.defaults = Notification.DEFAULT_SOUND;
        }
        notification.tickerText = tickerText;
        // Every call uses the same tag and id 1319, so each new notification replaces the previous
        // one.
        this.notificationManager.notify("downloadstate_receiver", 1319, notification);
    }
}
