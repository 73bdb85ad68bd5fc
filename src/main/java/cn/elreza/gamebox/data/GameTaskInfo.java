/*
 * Holds one game task: its emulator type, its package name and game fields that Gson can
 * serialize. fromF builds one from a GameItem, and GameTaskRecord.toGameTaskInfo builds one from a
 * stored record.
 */
package cn.elreza.gamebox.data;

import com.google.gson.annotations.Expose;

/**
 * 游戏任务内容
 */
public class GameTaskInfo {

    /** 游戏对应的模拟器 **/
    public static final int SMU_MAME4ALL = 0;
    public static final int SMU_MAME4DROID = 1;
    public static final int SMU_NES = 2;
    public static final int SMU_SNES = 3;
    /**
     * -1 falls outside EMU_NAMES, whose four names match the type values 0 to 3 above.
     */
    public static final int SMU_NONE = -1;
    /** 模拟器名称 **/
    public static final String[] EMU_NAMES = new String[] {
        "街机", "街机高配版", "FC", "SFC"
    };

    @Expose
    public String mPkgName;

    /**
     * 模拟器类型
     */
    @Expose
    public int mGameSmuType = SMU_MAME4ALL;

    @Expose
    public String mGameID;
    @Expose
    public String mGameName;
    @Expose
    public String mImageUrl;
    @Expose
    public float mRating;
    /**
     * 按键数
     */
    @Expose
    public int mNumOfButton;

    @Expose
    public int mBplusX;

    public long mDate;

    /**
     * Copies the six shared fields, and a null item gives null. Package name and emulator type are
     * not copied, so the type keeps its default, SMU_MAME4ALL.
     */
    public static GameTaskInfo fromF(GameItem gameInfo) {
        if (gameInfo == null) {
            return null;
        }
        GameTaskInfo gameTaskInfo = new GameTaskInfo();
        gameTaskInfo.mGameID = gameInfo.gameId;
        gameTaskInfo.mGameName = gameInfo.gameName;
        gameTaskInfo.mImageUrl = gameInfo.imageUrl;
        gameTaskInfo.mRating = gameInfo.rating;
        gameTaskInfo.mNumOfButton = gameInfo.numOfButton;
        gameTaskInfo.mBplusX = gameInfo.bplusX;
        return gameTaskInfo;
    }

    public boolean isMame4droid() {
        return mGameSmuType == SMU_NONE;
    }
}
