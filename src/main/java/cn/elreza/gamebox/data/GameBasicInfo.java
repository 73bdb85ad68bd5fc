/*
 * Gson-exposed basic game data; GameTaskInfo.fromF copies every field into a new task.
 */
package cn.elreza.gamebox.data;

import com.google.gson.annotations.Expose;

public class GameBasicInfo {

    /**
     * 游戏信息
     */
    @Expose
    public String gameId;
    @Expose
    public String gameName;
    @Expose
    public String imageUrl;
    @Expose
    public float rating; // 游戏评分
    @Expose
    public int numOfButton;  //游戏手柄按键数
    @Expose
    public int bplusX;

}
