/*
 * Serializable record of one download: where it comes from, where it is saved, how far it has got,
 * its status code, timing, retries and owning game id. getStatusText turns status codes 0 to 6
 * into localized strings through the application singleton. equals decides whether two snapshots
 * describe the same download. hasStatusChanged and hasStatusOrProgressChanged build on it, so they
 * report a change only between snapshots of the same download.
 */
package cn.elreza.ko.gm.download.vo;

import android.text.TextUtils;

import cn.elreza.ko.KOApplication;
import cn.elreza.ko.log.Logger;
import cn.elreza.ko.util.FormatUtils;
import cn.elreza.ko.gm.R;

import java.io.Serializable;

public class Task implements Serializable {


    private static final Logger logger = Logger.getLogger(Task.class);
    private int mID;
    private String url;
    private String savePath;
    private String mFileName;
    private long mFileSize;
    private int mStatus;
    private long startTime;
    private long endTime;
    private long timeLeft;
    private int mErrorCode;
    private long mDownloadedSize;
    private int mDownloadSpeed;
    private long createTime;
    /**
     * Starts at 0 and changes only through setRetryCount.
     */
    private int retryCount = 0;
    private boolean unzipRequired;
    private int gameId;


    public final int getId() {
        return this.mID;
    }

    public final void setId(int id) {
        this.mID = id;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getSavePath() {
        return this.savePath;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public final String getFileName() {
        return this.mFileName;
    }

    public final void setFileName(String fileName) {
        this.mFileName = fileName;
    }

    public final long getFileSize() {
        return this.mFileSize;
    }

    public final void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public final int getStatus() {
        return this.mStatus;
    }

    public final void setStatus(int status) {
        this.mStatus = status;
    }


    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getErrorCode() {
        return this.mErrorCode;
    }

    public final void setErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }


    /**
     * A task counts as valid when url, savePath and file name are all non-empty. Size, status and
     * ids are not checked.
     */
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.savePath) && !TextUtils.isEmpty(this.mFileName);
    }

    public final String getStatusText() {
        String statusDesc = "";
        // Any status outside 0 to 6 leaves the empty string as the result.
        switch (this.mStatus) {
            case 0:
                statusDesc = KOApplication.getInstance().getString(R.string.task_status_waiting);
                break;
            case 1:
                statusDesc = KOApplication.getInstance().getString(R.string.task_status_running);
                break;
            case 2:
                statusDesc = KOApplication.getInstance().getString(R.string.task_status_paused);
                break;
            case 3:
                statusDesc = KOApplication.getInstance().getString(R.string.task_status_success);
                break;
            case 4:
                statusDesc = KOApplication.getInstance().getString(R.string.task_status_failed);
                break;
            case 5:
                statusDesc = KOApplication.getInstance().getString(R.string.task_status_deleted);
                break;
            case 6:
                statusDesc = KOApplication.getInstance().getString(R.string.task_status_ready);
        }

        return statusDesc;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getTimeLeft() {
        return this.timeLeft;
    }

    public final void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    /**
     * Returns false when equals says the two tasks are different downloads. For two snapshots with
     * id 5, downloaded sizes 100 and 200 give true. File size and timing are not compared.
     */
    public final boolean hasStatusOrProgressChanged(Task task) {
        logger.debug("isStatusChanged （equal : " + this.equals(task) + "） (" + this.mStatus +
                " : " + task.mStatus + ") (" + this.mDownloadedSize +
                " : " + task.mDownloadedSize + ") (" + this.mDownloadSpeed +
                " : " + task.mDownloadSpeed + ")");
        return this.equals(task) && (this.mStatus != task.mStatus || this.mDownloadedSize != task.mDownloadedSize || this.mDownloadSpeed != task.mDownloadSpeed);
    }


    public final long getDownloadedSize() {
        return this.mDownloadedSize;
    }

    public final void setDownloadedSize(long progress) {
        this.mDownloadedSize = progress;
    }

    public final int getDownloadSpeed() {
        return this.mDownloadSpeed;
    }

    public final void setDownloadSpeed(int speed) {
        this.mDownloadSpeed = speed;
    }

    public final int getGameId() {
        return this.gameId;
    }

    public final void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Like hasStatusOrProgressChanged, but only the status code counts. For the same id with
     * statuses 1 and 2, it returns true.
     */
    public final boolean hasStatusChanged(Task task) {
        logger.debug("isStatusChanged （equal : " + this.equals(task) + "） (" + this.mStatus +
                " : " + task.mStatus + ")");
        return this.equals(task) && this.mStatus != task.mStatus;
    }

    /**
     * Identity is tried in three steps: a shared positive id, then a shared positive gameId, then
     * an equal file name. For example, ids 3 and 4 with gameId 0 and both named a.zip are equal,
     * and ids 0 and 0 with gameId 7 on both are equal.
     */
    public boolean equals(Object object) {
        boolean result = false;
        if (object != null) {
            if (object instanceof Task) {
                result = true;
                Task task = (Task) object;
                // Equal ids settle the result only when the id is positive, so two unsaved tasks
                // with id 0 go on to the other checks.
                if (this.mID != task.mID || this.mID <= 0) {
                    if (this.gameId <= 0 || task.gameId <= 0) {
                        result = false;
                    } else {
                        result = this.gameId == task.gameId;
                    }

                    // The name fallback runs only when this task's name is non-empty. Null or
                    // empty names therefore never match by name from this side.
                    if (!result && !TextUtils.isEmpty(this.mFileName)) {
                        result = this.mFileName.equals(task.mFileName);
                    }
                }
            } else {
                // A non-Task argument falls back to Object identity, which cannot match because
                // this object is a Task.
                result = super.equals(object);
            }
        }

        return result;
    }


    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        // Uses the platform line separator. Each field is printed under a numbered label from 01
        // to 15 instead of its name.
        String ln = String.format("%n");
        strBuilder.append("01 : ").append(this.mID).append(ln);
        strBuilder.append("02 : ").append(this.getStatusText()).append(ln);
        strBuilder.append("03 : ").append(this.mFileName).append(ln);
        strBuilder.append("04 : ").append(this.mFileSize).append(ln);
        strBuilder.append("05 : ").append(this.savePath).append(ln);
        strBuilder.append("06 : ").append(this.url).append(ln);
        strBuilder.append("07 : ").append(this.mDownloadedSize).append(ln);
        strBuilder.append("08 : ").append(this.mDownloadSpeed).append(ln);
        strBuilder.append("09 : ").append(this.unzipRequired).append(ln);
        strBuilder.append("10 : ").append(this.retryCount).append(ln);
        strBuilder.append("11 : ").append(this.gameId).append(ln);
        strBuilder.append("12 : ").append(FormatUtils.formatTime(this.createTime)).append(ln);
        strBuilder.append("13 : ").append(FormatUtils.formatTime(this.startTime)).append(ln);
        strBuilder.append("14 : ").append(FormatUtils.formatTime(this.endTime)).append(ln);
        // timeLeft is divided by 1000 before formatting, so a value of 90500 is passed on as 90.5.
        strBuilder.append("15 : ").append(FormatUtils.formatSeconds((float) this.timeLeft / 1000.0F)).append(ln);
        return strBuilder.toString();
    }


}
