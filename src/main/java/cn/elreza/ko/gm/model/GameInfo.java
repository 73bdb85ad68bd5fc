package cn.elreza.ko.gm.model;

import cn.elreza.ko.gm.download.vo.Task;

import java.io.Serializable;

/** A game of the home page: its id, its state (-1 not on the device) and its download task. */
public class GameInfo implements Serializable {
    private int gameId;
    private int state;
    private Task downloadInfo = new Task();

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
}
