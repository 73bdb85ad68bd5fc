/*
 * Holds one session's render mode and scale mode, defaulting to GL and scaled. FBAEmulatorActivity
 * fills the scale mode from preferences and reads both when configuring the surface. save and load
 * are empty, so the values live only in memory.
 */
package cn.elreza.arc;

import cn.elreza.emulator.IConfig;
import cn.elreza.ko.log.Logger;

public class FBAConfig implements IConfig
{
    private static final Logger LOG = Logger.getLogger(FBAConfig.class);
    /**
     * Render modes, compared against Emulator's current mode to decide whether the activity must
     * restart.
     */
    public static final int RENDER_MODE_SW_NORMAL = 1;
    public static final int RENDER_MODE_SW_THREAD = 2;
    public static final int RENDER_MODE_GL = 3;
    public static final int RENDER_MODE_HW = 4;

    /**
     * Scale modes handed to the surface view's setScaleType; the preference default "6" selects
     * STRETCH.
     */
    public static final int SCALE_MODE_ORIGINAL = 1;
    public static final int SCALE_MODE_15X = 2;
    public static final int SCALE_MODE_20X = 3;
    public static final int SCALE_MODE_25X = 4;
    public static final int SCALE_MODE_SCALE = 5;
    public static final int SCALE_MODE_STRETCH = 6;

    private int mRenderMode = RENDER_MODE_GL;
    private int mScaleMode = SCALE_MODE_SCALE;

    public int getRenderMode()
    {
        return mRenderMode;
    }

    public void setRenderMode(int renderMode)
    {
        mRenderMode = renderMode;
    }

    public int getScaleMode()
    {
        return mScaleMode;
    }

    public void setScaleMode(int mScaleMode)
    {
        this.mScaleMode = mScaleMode;
    }

    /**
     * Persists nothing; settings come from shared preferences instead.
     */
    @Override
    public void save()
    {

    }

    @Override
    public void load()
    {

    }
}
