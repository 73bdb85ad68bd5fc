/*
 * Holds one update description, filled in by UpdateXmlHandler and read by the prompt and the
 * downloader.
 */
package cn.elreza.gamebox.callback;

/**
 * 新版本信息封装类
 * 
 */
public final class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String url;
    public int type;
    public String message;
    public String description;
    public int delayDay;
   
    @Override
    public final String toString() {
        // Labels and values are joined with no separators, so the name "2.0" with type 1 gives
        // "latestVersion2.0type1datalatestUrl...", and null fields print as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("latestVersion");
        sb.append(versionName);
        sb.append("type");
        sb.append(type);
        sb.append("datalatestUrl");
        sb.append(url);
        sb.append("message ");
        sb.append(message);
        sb.append("description");
        sb.append(description);
        return sb.toString();
    }
}
