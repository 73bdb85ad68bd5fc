package cn.elreza.lib.download;

/**
 * 应用程序下载上报.
 */
final class AppDownloadReport {
	/**  应用ID. */
	public String appId;
}
