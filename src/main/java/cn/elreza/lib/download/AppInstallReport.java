package cn.elreza.lib.download;

/**
 * 应用程序安装上报.
 */
final class AppInstallReport {
	/**  应用ID. */
	public String appId;
}
