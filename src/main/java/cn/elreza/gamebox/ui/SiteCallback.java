package cn.elreza.gamebox.ui;

import cn.elreza.gamebox.ui.site.SiteBridge;
import cn.elreza.ko.gm.GameManager;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.util.AppPathUtils;

/** A game picked in the search page is added to GameManager's downloads, saved in the card's game folder, where my games finds it. */
class SiteCallback implements SiteBridge.Callback {
    private final ActivityHpRecSreach activity;

    SiteCallback(ActivityHpRecSreach activity) {
        this.activity = activity;
    }

    public void onDownload(int gameId, String url, String fileName, int fileType, String packageName, double sizeInMB) {
        GameInfo game = new GameInfo();
        game.setGameId(gameId);
        game.setUrl(url);
        game.setFileName(fileName);
        game.setName(fileName);
        game.setType(fileType);
        game.setPackageName(packageName);
        game.setSize((long) (sizeInMB * 1048576));
        game.setDirectory(AppPathUtils.getGameDir());
        GameManager.getInstance().addGameTask(game);
    }
}
