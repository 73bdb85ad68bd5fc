/*
 * Static bridge between the Java side and the native "arc" library. Java code drives the emulator
 * through the native methods, and the audio, draw and notify methods pass output on to
 * VsAudioTrack, the activity's surface view and EmuManager. In GL mode, draw only stores the frame
 * buffer and asks the surface view to render it, and the renderer reads it back through
 * getScreenBuffer. In the other mode, draw copies the frame into a bitmap on the SurfaceHolder
 * given to setHolder. The static path fields and rom must be set before init, and initDrvInfo
 * needs rom.
 */
package cn.elreza.arc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import cn.elreza.arc.media.VsAudioTrack;
import cn.elreza.emulator.EmuManager;

import java.nio.ByteBuffer;

/**
 * Emulator interfaces to query emulator status
 */
public class Emulator
{
    /**
     * Guards sfholder and screenBuff, so setHolder cannot swap or clear the holder while draw is
     * using it.
     */
    private static Object lock = new Object();

    /**
     * Set by FBAEmulatorActivity.onCreate and returned by the getters below.
     */
    public static String rompath;
    public static String drvpath;
    public static String statespath;
    public static String cachepath;
    public static String datapath;
    /**
     * Game name without its ".zip" suffix, for example "game.zip" gives "game"; it is the key
     * passed to getDrvInfo.
     */
    public static String rom;

    /** this var is managed only in here **/
    static Bitmap emuBitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);

    /** Used by the draw method */
    static Paint emuPaint=null;

    /**
     * No method in this class assigns it, so draw takes the GL branch.
     */
    private static boolean useGL = true;

    /**
     * Starts equal to the FBAConfig default, so the activity's first configuration() call does not
     * restart it unless the config says otherwise.
     */
    private static int videoRenderMode = FBAConfig.RENDER_MODE_GL;

    private static boolean paused = false;

    /**
     * Defaults used until initDrvInfo reads the real size from the driver info.
     */
    private static int mScreenEmuSizeX = 304;
    private static int mScreenEmuSizeY = 224;

    static
    {
        // Runs on first use of the class and binds every native method below to libarc.
        System.loadLibrary("arc");
    }

    private static SurfaceHolder sfholder;
    /**
     * Last frame handed to draw in GL mode; only the reference is kept, so the buffer must stay
     * valid until the renderer reads it.
     */
    private static ByteBuffer screenBuff;

    public static void audioClose()
    {
        VsAudioTrack.close();
    }

    public static void audioOpen(int SampleRate, boolean isStereo)
    {
        VsAudioTrack.open(SampleRate, isStereo);
    }

    public static void audioWrite(byte[] bytes, int length)
    {
        VsAudioTrack.write(bytes, length);
    }

    /**
     * The software path copies into the fixed 320x240 RGB_565 bitmap, so the buffer must hold at
     * least 320*240*2 = 153600 bytes.
     */
    public static void draw(ByteBuffer buffer)
    {
        synchronized (lock)
        {
            if (useGL)
            {
                // just copy the reference, no real time here
                screenBuff = buffer;

                // Uses the activity's static view, so the activity must have created it before the
                // first frame.
                FBAEmulatorActivity.surfaceView.requestRender();
            }
            else
            {
                if (null != sfholder)
                {
                    Canvas canvas = sfholder.lockCanvas();
                    // copyPixelsFromBuffer reads from the buffer's current position, so it is
                    // reset to the start first.
                    buffer.rewind();
                    emuBitmap.copyPixelsFromBuffer(buffer);
                    canvas.drawBitmap(emuBitmap, 0f, 0f, emuPaint);
                    sfholder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    public static ByteBuffer getScreenBuffer()
    {
        return screenBuff;
    }

    public static String getRomsPath()
    {
        return rompath;
    }

    public static String getCachePath()
    {
        return cachepath;
    }

    public static String getDataPath()
    {
        return datapath;
    }

    public static String getDrvsPath()
    {
        return drvpath;
    }

    /**
     * Expects a comma-separated string whose fields 0 and 1 are sizes; field 3 equal to 1 swaps
     * them, so "224,384,x,1" gives X=384 and Y=224. A null result or any parse error leaves the
     * fields as they were.
     */
    public static void initDrvInfo()
    {
        String sinfo = getDrvInfo(Emulator.rom);

        if (null == sinfo)
        {
            return;
        }
        try
        {
            String[] info = sinfo.split(",");
            if (Integer.parseInt(info[3]) == 1)
            {
                mScreenEmuSizeY = Integer.parseInt(info[0]);
                mScreenEmuSizeX = Integer.parseInt(info[1]);
            }
            else
            {
                mScreenEmuSizeX = Integer.parseInt(info[0]);
                mScreenEmuSizeY = Integer.parseInt(info[1]);
            }
        }
        catch (Exception e)
        {
        }
    }

    public static int getEmulatedWidth()
    {
        return mScreenEmuSizeX;
    }

    public static int getEmulatedHeight()
    {
        return mScreenEmuSizeY;
    }

    /**
     * Code 3 reports loading done, code 4 shows msg and exits, and every other code is ignored.
     */
    public static void showNotify(int what, String msg, int arg)
    {
        switch (what)
        {
            case 3:
                EmuManager.getInstance().loadComplete(0);
                break;
            case 4:
                FBAEmulatorActivity.setErrorMessage(msg);
                break;
            default:
                break;
        }
    }

    public static native void init(String[] Args);

    public static native void pauseemu();

    /**
     * Returns 1 while paused and 0 while running, as the activity's pause and resume checks read
     * it.
     */
    public static native int ispaused();

    public static native void resumeemu();

    public static native void emustop();

    public static native void drawGL();

    public static native void resize(int width, int height, int rotate);

    /**
     * keybits is the OR of the button bits held down by that player.
     */
    public static native void setPadData(int player, long keybits);

    public static native void ScreenShot(String FullPath);

    public static native void stateload(int Slot);

    public static native void statesave(int Slot);

    public static native String getDrvInfo(String name);

    public static native void setfskip(int n);

    /**
     * The RGB_565 format matches emuBitmap; a null holder makes draw's software path skip drawing.
     */
    public static void setHolder(SurfaceHolder holder)
    {
        synchronized (lock)
        {
            if (null != holder)
            {
                sfholder = holder;

                sfholder.setFormat(PixelFormat.RGB_565);
                sfholder.setKeepScreenOn(true);
            }
            else
            {
                sfholder = null;
            }
        }
    }

    public static int getVideoRenderMode()
    {
        return videoRenderMode;
    }

    /**
     * Only stores the mode; the activity restarts itself to apply a change.
     */
    public static void setVideoRenderMode(int videoRenderMode)
    {
        Emulator.videoRenderMode = videoRenderMode;
    }
}
