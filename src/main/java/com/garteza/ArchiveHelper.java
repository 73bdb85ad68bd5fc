package com.garteza;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.elreza.ko.util.AppPathUtils;

import java.nio.ByteBuffer;

public class ArchiveHelper {
    public static final int REQUEST_LOAD_STATE = 8;       // 读即时存档点
    public static final int REQUEST_SAVE_STATE = 0x10;    // 创建即时存档点
    
    /**
     * 获取游戏屏幕截图
     * @param buffer
     * @param width
     * @param height
     * @return Bitmap 屏幕截图
     */
    public static Bitmap generateScreenshot(ByteBuffer buffer, int width, int height) {
        // The buffer must hold at least width*height*2 bytes of RGB_565 data; for 240x160 that is
        // 76800 bytes.
        Bitmap screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        screenshot.copyPixelsFromBuffer(buffer);
        return screenshot;
    }
    
    /**
     * 获取游戏图片地址
     * @param paramString
     * @param index
     * @return String 游戏图片地址
     */
    public static String getGbaPicName(String paramString, int index) {
        // Index is appended after ".pp", so slot 3 of "game" gives ".../archive/game.pp3".
        return AppPathUtils.getBasePath() + "archive/" + paramString + ".pp" + index;
    }
    
    /**
     * 获取surfaceview的截图
     * @param pixels
     * @param width
     * @param height
     * @return Bitmap 屏幕截图
     */
    public static Bitmap getSurfaceViewshot(int[] pixels, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Stride equals width, so pixels needs at least width*height ints.
        canvas.drawBitmap(pixels, 0, width, 0, 0, width, height, false, null);
        return bitmap;
    }

}
