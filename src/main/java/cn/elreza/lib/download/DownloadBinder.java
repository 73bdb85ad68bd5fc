/*
 * A Binder that hands bound clients the DownloadService instance itself, so clients in the same
 * process call its methods directly rather than through IPC.
 */
package cn.elreza.lib.download;

import android.os.Binder;

/**
 * Binder对象.
 * 
 * 
 * 
 */
public final class DownloadBinder extends Binder
{
	final DownloadService service;

    

    /**
     * Default Constructor.
     * 
     * @param ds
     *            DownloadService对象
     */
	public DownloadBinder(DownloadService ds)
	{
		super();
		service = ds;
	}

	/**
	 * 获取DownloadService对象
	 * 
	 * 
	 * @return DownloadService对象
	 */
	public final DownloadService getService()
	{
		return service;
	}
}
