/*
 * Message payload for code 510: MessageHandler passes its app id to the engine's download report.
 */
package cn.elreza.lib.de;

final class AppDownloadReport {
    public String appId;
}
