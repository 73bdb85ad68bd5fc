package cn.elreza.lib.de;

/**
 * Mutable record for one download. extra holds caller data, read as a GameTaskInfo on result code
 * 3.
 */
public class TaskInfo {
    public Object extra;
    public String mFileName;
    public int mTaskId;
    public int mTaskState;
    public long downloadedSize;
    public long fileSize;
    public String savePath;
    public String url;
    public boolean paused;
    public int mDownloadSpeed;
    public int priority;
    /** Sent to the engine as its task type. */
    public int mType;
    /** Connections the engine may open for this task. */
    public int mSliceCount = 1;
}
