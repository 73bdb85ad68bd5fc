package com.zenvidex.mame4all.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenvidex.mame4all.Emulator;

/**
 * The game picture: the core's last frame, as large as fits with its shape kept. As the core's
 * frame listener it redraws after each frame.
 */
public class EmulatorView extends View implements Runnable {
    private static final int FRAME_WIDTH = 256;
    private static final int FRAME_HEIGHT = 224;

    private final Rect dst = new Rect();

    public EmulatorView(Context context) {
        super(context);
    }

    public EmulatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = Math.min(getHeight(), w * FRAME_HEIGHT / FRAME_WIDTH);
        w = h * FRAME_WIDTH / FRAME_HEIGHT;
        dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        Emulator.drawFrame(canvas, dst);
    }

    @Override
    public void run() {
        postInvalidate();
    }
}
