/*
 * Serializable record of one game as listed in the store; toGameTaskInfo converts it for
 * launching.
 */
package cn.elreza.gamebox.data;

import java.io.Serializable;

public final class GameSummary implements Serializable{
    public String gameId;
    public String gameName;
    public String imageUrl;
    public String rating;
    public int numOfButton;
    public int bplusX;
    public String pkgName;
    public int emuType;
    public int sortIndex;
    public String developer;
    public String version;
    public String description;
    
    public final GameTaskInfo toGameTaskInfo() {
        GameTaskInfo result = new GameTaskInfo();
        result.mPkgName = this.pkgName;
        result.mGameSmuType = this.emuType;
        result.mNumOfButton = this.numOfButton;
        result.mBplusX = this.bplusX;
        result.mGameID = this.gameId;
        result.mGameName = this.gameName;
        result.mImageUrl = this.imageUrl;
        // rating is text here, so "4.5" becomes 4.5f. A null or non-numeric rating makes
        // parseFloat throw, and no GameTaskInfo is returned.
        result.mRating = Float.parseFloat(this.rating);
        return result;
    }
    
}
