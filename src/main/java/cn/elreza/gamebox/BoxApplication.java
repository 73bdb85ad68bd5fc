package cn.elreza.gamebox;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.game.util.EmulatorManager;
import cn.elreza.game.util.GameStorageMigrator;
import cn.elreza.ko.KOApplication;
import cn.elreza.ko.gm.GameManager;

import java.io.File;

/** The application object: app-wide set-up that no screen does. */
public class BoxApplication extends KOApplication {
    /** The distribution channel of this build. */
    public static final int CHANNEL_ID = 214;

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // ko.gm: its games' database, and its download service with the engine's folder
        GameManager.getInstance().init(this, new File(getFilesDir(), "deg").getPath(), "ko_games.db", true);
        // the emulators' folders and data, once; ROMs of the old box move over while its emulator is gone
        EmulatorManager.installEmbeddedEmulator(getResources());
        if (GameStorageMigrator.shouldMigrate(this) && !GameStorageMigrator.isTntSimulatorInstalled(this)) {
            GameStorageMigrator.migrateRomsFromTnt();
            GameStorageMigrator.markGameMoved(this);
        }
    }
}
