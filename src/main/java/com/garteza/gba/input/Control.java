/*
 * Represents an on-screen button drawn from one of two bitmaps, the pressed one while press(true)
 * is in effect, stretched to getRect() and faded by the alpha the caller passes.
 */
package com.garteza.gba.input;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import cn.elreza.game.input.InputControl;

class Control extends InputControl {
    private BitmapDrawable bitmap;

    private BitmapDrawable bitmapPress;

    private boolean pressed;

    public Control(int[] values, boolean flag) {
	super(values, flag);
    }

    final void draw(Canvas canvas, int transparency) {
	BitmapDrawable drawable;
	if (!this.pressed) {
	    drawable = this.bitmap;
	} else {
	    drawable = this.bitmapPress;
	}
	if (drawable != null) {
	    drawable.setAlpha(transparency);
	    drawable.setBounds(getRect());
	    drawable.draw(canvas);
	}
    }

    final boolean hitTest(float x, float y) {
	boolean r = false;
	// Only a control whose loadRes has supplied both images can be hit; until then touches pass
	// through it.
	if (this.bitmap != null && this.bitmapPress != null) {
	    // Touch coordinates are truncated toward zero before the containment test.
	    r = getRect().contains((int) x, (int) y);
	}
	return r;
    }

    final void loadRes(Resources resources, int resId, int resPressId) {
	this.bitmap = ((BitmapDrawable) resources.getDrawable(resId));
	this.bitmapPress = ((BitmapDrawable) resources.getDrawable(resPressId));

    }

    final void press(boolean click) {
	this.pressed = click;
    }
}
