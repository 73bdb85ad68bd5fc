package cn.elreza.ko.gm.model;

import cn.elreza.ko.gm.download.vo.Task;

import java.io.File;
import java.io.Serializable;

/**
 * A game of GameManager and of the home page: its id, its file in its directory, its type, its
 * state (-1 not on the device; 0 waiting, 1 downloading, 2 paused, 3 done, 4 and 5 on the device)
 * and its download task. Also read from a game's .json config file.
 */
public class GameInfo implements Serializable {
    private int gameId;
    private int state;
    private Task downloadInfo = new Task();
    private String name;
    private int type;
    private String fileName;
    private String packageName;
    private String directory;
    private long size;
    private String url;
    private transient boolean removed;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Task getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(Task downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** Looks at the game's file again: a game on the device whose file is gone counts as removed. */
    public void reload() {
        removed = state >= 3 && (fileName == null || !new File(directory, fileName).exists());
    }

    public boolean isRemoved() {
        return removed;
    }

    /** The game's task, filled with the game's file when it has not been yet. */
    public Task toTask() {
        if (downloadInfo == null) {
            downloadInfo = new Task();
        }
        if (downloadInfo.getGameId() <= 0) {
            downloadInfo.setGameId(gameId);
            downloadInfo.setFileName(fileName);
            downloadInfo.setSavePath(directory);
            downloadInfo.setUrl(url);
            downloadInfo.setFileSize(size);
        }
        return downloadInfo;
    }
}
