/*
 * Works out the view size for the emulated picture from the measure specs and a scale type. Full
 * screen fills the whole view. Other types scale the emulated size, clip it to the view and keep
 * its aspect ratio.
 */
package cn.elreza.arc.utils;

import android.view.View;

import cn.elreza.arc.Emulator;

/**
 * FBA模拟器的一些工具类
 */
public class FBAUtils {


    /**
     * 计算画面尺寸。scaleType: 2 = 150%, 3 = 200%, 4 = 250%, 5 = 适应窗口, 6 = 全屏（仅横向画面）
     */
    public static final int[] measureWindow(int widthMeasureSpec, int heightMeasureSpec, int scaleType){
		int scaleWidth, scaleHeight;
		Emulator.initDrvInfo();
		int emuWidth = Emulator.getEmulatedWidth();
		int emuHeight = Emulator.getEmulatedHeight();
		// Full screen is used only for pictures wider than tall. It takes the view size as it is
		// and ignores the aspect ratio.
		if (6 == scaleType
                && emuWidth > emuHeight) {
			scaleWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			scaleHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		} else {
			int drawWidth = Emulator.getEmulatedWidth();
			int drawHeight = Emulator.getEmulatedHeight();
			// Zero sizes are raised to 1 so the divisions below never divide by zero.
			if (drawWidth == 0) drawWidth = 1;
			if (drawHeight == 0) drawHeight = 1;

			if (2 == scaleType) {
				// The compound assignment truncates: 321 times 2.5 gives 802.
				drawWidth *= 1.5f;
				drawHeight *= 1.5f;
			} else if (3 == scaleType) {
				drawWidth *= 2;
				drawHeight *= 2;
			} else if (4 == scaleType) {
				drawWidth *= 2.5f;
				drawHeight *= 2.5f;
			}

			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			if (height == 0) height = 1;
			if (width == 0) width = 1;
			if (drawWidth == 0) drawWidth = 1;
			if (drawHeight == 0) drawHeight = 1;

			float widthScaleRatio = 1.0f;
			float ratioSurface;

			float widthRatio = (float) width / drawWidth;
			float heightRatio = (float) height / drawHeight;
			// For type 5 the scale is the smaller view-to-picture ratio: 320x240 in 1280x720 gives
			// min(4, 3) = 3, so 960x720. The other types keep a scale of 1, giving the scaled size
			// clipped to the view.
			if (5 == scaleType) {
				widthScaleRatio = Math.min(widthRatio, heightRatio);
			}

			int scaledHeight = (int) (widthScaleRatio * drawHeight);
			ratioSurface = (float) (drawWidth) / (drawHeight);

			scaleWidth = Math.min((int) (drawWidth * widthScaleRatio), width);
			scaleHeight = Math.min(scaledHeight, height);

			if (scaleHeight == 0) {
				scaleHeight = 1;
			}

			// 保持原始画面的宽高比
			if (Math.abs((float) scaleWidth / scaleHeight - ratioSurface) > 1e-07) {
				// When clipping has changed the ratio, the longer side is shrunk. For example,
				// 800x560 clipped to 800x480 gives a width of 480 × 1.4286 = 685.
				if ((int) (scaleHeight * ratioSurface) <= scaleWidth) {
					scaleWidth = (int) (scaleHeight * ratioSurface);
				} else {
					ratioSurface = ratioSurface == 0 ? 1 : ratioSurface;
					if ((int) (scaleWidth / ratioSurface) <= scaleHeight) {
						scaleHeight = (int) (scaleWidth / ratioSurface);
					}
				}
			}
		}
		return new int[]{scaleWidth, scaleHeight};
	}
}
