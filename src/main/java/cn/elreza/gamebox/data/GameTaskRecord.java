/*
 * Serializable record of a game task that keeps its rating as text. toGameTaskInfo turns it into a
 * GameTaskInfo and parses the rating into a float.
 */
package cn.elreza.gamebox.data;

import java.io.Serializable;

import cn.elreza.lib.util.Utils;

/**
 * 游戏任务记录
 */
public final class GameTaskRecord implements Serializable {

    /**
     * 游戏ID
     */
    public String gameId;

    /**
     * 游戏名称
     */
    public String gameName;

    /**
     * 游戏图片URL
     */
    public String imageUrl;

    /**
     * 游戏评分
     */
    public String rating;

    public String remark;

    /**
     * 游戏包名
     */
    public String packageName;

    public int smuType;
    public int numOfButton;
    public int bplusX;

    /**
     * A null rating gives 0.0f, and so does text that isn't a number, after the error is logged.
     * For example "4.5" gives 4.5f and "abc" gives 0.0f.
     */
    private float parseRating() {
        float rating = 0.0f;
        try {
            if (this.rating != null) {
                rating = Float.parseFloat(this.rating);
            }
        } catch (NumberFormatException e) {
            Utils.logError("", "", e);
        }
        return rating;
    }

    /**
     * Copies every field one for one. mDate is not set and stays 0.
     */
    public final GameTaskInfo toGameTaskInfo() {
        final GameTaskInfo gameTaskInfo = new GameTaskInfo();
        gameTaskInfo.mPkgName = packageName;
        gameTaskInfo.mGameSmuType = smuType;
        gameTaskInfo.mNumOfButton = numOfButton;
        gameTaskInfo.mBplusX = bplusX;
        gameTaskInfo.mGameID = gameId;
        gameTaskInfo.mGameName = gameName;
        gameTaskInfo.mImageUrl = imageUrl;
        gameTaskInfo.mRating = parseRating();
        return gameTaskInfo;
    }

}
