package cn.elreza.lib.download;

/**
 * 任务信息类.
 * 
 * 
 */
public class TaskInfo
{
    /**  任务ID. */
    public int mTaskId;
    /**  文件名. */
    public String mFileName;
    /**  文件URL. */
	public String url;
    /**  文件保存路径. */
    public String savePath;
    /**  下载优先级. */
	public int priority;
    /**  文件大小. */
	public long fileSize;
    /**  已下载大小. */
	public long downloadedSize;
    /**  任务状态. */
	public int mTaskState;
    /**  是否支持替换. */
	public boolean supportsResume;
    /**  GameInfo对象. */
	public Object gameInfo;
    /**  下载速度. */
	public int mDownloadSpeed;

}
