package cn.elreza.gamebox;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.ko.KOApplication;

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
    }
}
