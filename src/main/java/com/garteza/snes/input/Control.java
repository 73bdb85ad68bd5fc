/*
 * A keypad control that draws its normal or pressed image, chosen by its press flag, and hit-tests
 * touches against its rect.
 */
package com.garteza.snes.input;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import cn.elreza.game.input.InputControl;

class Control extends InputControl {
	private BitmapDrawable	bitmap;
	private BitmapDrawable	bitmapPress;
	private boolean			pressed;

	public Control( int[] values, boolean bLeft ) {
		super( values, bLeft );
	}

	final void draw(Canvas canvas, int opacity) {
		BitmapDrawable bitmap;
		if (!pressed)
			bitmap = this.bitmap;
		else
			bitmap = this.bitmapPress;
		if (bitmap != null) {
			bitmap.setAlpha(opacity);
			bitmap.setBounds(getRect());
			bitmap.draw(canvas);
		}
	}

	/**
	 * A control that never had images loaded, such as the stick or main layout area, never reports
	 * a hit, so touches pass through it.
	 */
	final boolean hitTest(float x, float y) {
		if (bitmap == null || bitmapPress == null)
			return false;

		return getRect().contains((int)x, (int)y);
	}

	final void loadRes( Resources res, int resid, int residPress ) {
		this.bitmap = (BitmapDrawable)res.getDrawable(resid);
		this.bitmapPress = (BitmapDrawable)res.getDrawable(residPress);
	}

	final void press(boolean p) {
		this.pressed = p;
	}
}
