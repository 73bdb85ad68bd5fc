/*
 * Hosts the NES VirtualKeypad and fits its layout into this view. setEmulatorActivity creates the
 * keypad and routes touches to it. onSizeChanged works out one scale and two offsets that keep the
 * keypad's main rectangle in shape and centre it. onDraw paints the background, then the keypad.
 * Until setEmulatorActivity has run, measuring, sizing and drawing leave the keypad out.
 */
package com.garteza.nes.input;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.game.input.InputView;
import cn.elreza.lib.util.Utils;

import com.garteza.nes.EmulatorActivity;
import com.garteza.nes.R;

/**
 * The NES touch keypad over the game: the keypad's layout fitted into the view with its shape
 * kept; in portrait the view is as high as that shape asks and shows the keypad's background.
 */
public class InputView_Nes extends InputView implements View.OnTouchListener {
    private VirtualKeypad vkeypad;
    private EmulatorActivity nesActivity;

    public InputView_Nes(Context context) {
        super(context);
    }

    public InputView_Nes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView_Nes(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Creates the keypad; touches, key states and reset need it. */
    public void setEmulatorActivity(EmulatorActivity activity) {
        nesActivity = activity;
        setActivity(activity);
        // Created before the touch listener is set, so no touch arrives without a keypad.
        vkeypad = new VirtualKeypad(this, activity);
        setOnTouchListener(this);
    }

    public int getKeyStates() {
        return vkeypad.getKeyStates();
    }

    public void reset() {
        vkeypad.reset();
    }

    /** Loads the keypad again, which reads its settings as a new size does. */
    public void reload() {
        vkeypad.destroy();
        // Passing the current size as both new and old reruns the same fitting a real resize
        // would, without waiting for a layout pass.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    private boolean isPortrait() {
        // Any orientation other than landscape, an undefined one included, counts as portrait.
        return Utils.getScreenOrientation(nesActivity) != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (nesActivity != null && isPortrait()) {
            Rect main = vkeypad.getMainRect();
            int width = getMeasuredWidth();
            setImageDrawable(getResources().getDrawable(R.drawable.back_portrait));
            // Height follows the main rectangle's ratio: a width of 1080 with a 480 by 320
            // rectangle gives 720; max(1, ...) keeps an empty rectangle from dividing by zero.
            setMeasuredDimension(width, width * Math.max(1, main.height()) / Math.max(1, main.width()));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (nesActivity == null) {
            return;
        }
        Rect main = vkeypad.getMainRect();
        // The smaller ratio makes the whole keypad fit: a 1920 by 1080 view and a 480 by 320
        // rectangle give min(4, 3.375) = 3.375.
        float scale = Math.min((float) w / Math.max(1, main.width()), (float) h / Math.max(1, main.height()));
        // One scale on both axes keeps the layout's shape.
        dx = dy = scale;
        // Centring offsets; with the numbers above, ax = (1920 - 1620) / 2 = 150 and ay = 0.
        ax = (int) (w - main.width() * scale) / 2;
        ay = (int) (h - main.height() * scale) / 2;
        vkeypad.fixControllerCoords(ax, ay, dx, dy);
        vkeypad.resize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base view's picture is painted only when it holds a bitmap, and always under the
        // keypad.
        if (bmp != null) {
            super.onDraw(canvas);
        }
        if (nesActivity != null) {
            vkeypad.draw(canvas);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on this view goes to the keypad, and its result decides whether the touch is
        // consumed.
        return vkeypad.onTouch(event, false);
    }
}
