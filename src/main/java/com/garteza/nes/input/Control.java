/*
 * A single keypad element that keeps a normal and a pressed image and draws whichever matches its
 * press flag. Its rectangle comes from InputControl, and VirtualKeypad sets the images through
 * loadRes and the press flag through press.
 */
package com.garteza.nes.input;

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

    final void draw(Canvas canvas, int alpha) {
        BitmapDrawable bitmapdrawable;
        if (!pressed)
            bitmapdrawable = bitmap;
        else
            bitmapdrawable = bitmapPress;
        // Controls without images are skipped, so buttons that resize did not match draw nothing.
        if (bitmapdrawable != null) {
            bitmapdrawable.setAlpha(alpha);
            bitmapdrawable.setBounds(getRect());
            bitmapdrawable.draw(canvas);
        }
    }

    // Only controls with both images loaded can be hit
    final boolean hitTest(float x, float y) {
        if (bitmap == null || bitmapPress == null)
            return false;
        else
            return getRect().contains((int) x, (int) y);
    }

    final void loadRes(Resources resources, int normalResId, int pressedResId) {
        bitmap = (BitmapDrawable) resources.getDrawable(normalResId);
        bitmapPress = (BitmapDrawable) resources.getDrawable(pressedResId);
    }

    final void press(boolean flag) {
        pressed = flag;
    }
}
