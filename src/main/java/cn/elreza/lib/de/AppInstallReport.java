/*
 * Message payload for code 511: MessageHandler passes its package name to the engine's install
 * report.
 */
package cn.elreza.lib.de;

final class AppInstallReport {
    public String packageName;
}
