/*
 * Hosts the SNES virtual keypad as a view and forwards drawing, touches and layout to it.
 * setEmulatorActivity must run before touches, reset or getKeyStates: it creates the keypad and
 * registers the touch listener. Until then, measuring falls back to the base view and no keypad is
 * drawn. On each size change the keypad's main-rect aspect is fitted into the view, and the
 * resulting offsets and scale go to the keypad.
 */
package com.garteza.snes.input;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.game.input.InputView;
import cn.elreza.lib.util.Utils;

import com.garteza.snes.EmulatorActivity;
import com.garteza.snes.R;

public class InputView_SNes extends InputView implements View.OnTouchListener {

	private VirtualKeypad			vkeypad;
	private EmulatorActivity snesActivity = null;

	public InputView_SNes(Context context) {
		super(context);
	}

	public InputView_SNes(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public InputView_SNes(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	public int getKeyStates() {
		return vkeypad.getKeyStates();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bmp != null) {
			super.onDraw(canvas);
		}
		if (snesActivity != null) {
			vkeypad.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (snesActivity == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width, height;
			if (Utils.getScreenOrientation(snesActivity) == Configuration.ORIENTATION_LANDSCAPE) {
				width = snesActivity.getWindowManager().getDefaultDisplay().getWidth();
				height = snesActivity.getWindowManager().getDefaultDisplay().getHeight();
				setImageDrawable(null);
			} else {
				int rWidth, rHeight;
				if (snesActivity != null) {
					rWidth = vkeypad.getMainRect().width();
					rHeight = vkeypad.getMainRect().height();
				} else {
					rWidth = rHeight = 1;
				}
				if (rWidth == 0) rWidth = 1;
				if (rHeight == 0) rHeight = 1;
				// Portrait keeps the keypad's aspect at full display width: a 480×320 main rect on
				// a 1080-wide display gives a height of 720.
				float aspectRatio = 1.0f * rWidth / rHeight;
				width = snesActivity.getWindowManager().getDefaultDisplay().getWidth();
				height = (int)((float)width / aspectRatio);
				// keypad background for portrait mode
				Drawable bg = getResources().getDrawable(R.drawable.back_portrait);
				setImageDrawable(bg);
			}
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int rWidth, rHeight;
		if (snesActivity != null) {
			rWidth = vkeypad.getMainRect().width();
			rHeight = vkeypad.getMainRect().height();
		} else {
			rWidth = rHeight = 1;
		}
		// Zero sizes are clamped to 1 so the aspect division cannot divide by zero.
		if (rWidth == 0) rWidth = 1;
		if (rHeight == 0) rHeight = 1;
		float aspectRatio = 1.0f * rWidth / rHeight;
		int desiredHeight = (int)((float)w / aspectRatio);
		// Letterbox fit: a 480×320 rect in a 1080×1920 view gives desiredHeight 720, so ay = 600,
		// ax = 0 and both scales are 2.25. A view too short instead narrows w and centres it with
		// ax.
		if (desiredHeight <= h) {
			ay = (h - desiredHeight) / 2;
			h = desiredHeight;
			ax = 0;
		} else {
			int desiredWidth = (int)((float)h * aspectRatio);
			ay = 0;
			ax = (w - desiredWidth) / 2;
			w = desiredWidth;
		}
		dx = (float)w / rWidth;
		dy = (float)h / rHeight;

		if (snesActivity != null) {
			// Offsets and scale reach each control through setFixData first, and only then does
			// resize read the control rects for images and the stick area.
			vkeypad.fixControllerCoords(ax, ay, dx, dy);
			vkeypad.resize(w, h);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return vkeypad.onTouch(event, false);
	}

	public void reset() {
		vkeypad.reset();
	}

	/** Loads the keypad again, which reads its settings as a new size does. */
	public void reload() {
		// Emptying the controls is what makes getMainRect and resize, reached through
		// onSizeChanged, read the layout file and transparency preference again.
		vkeypad.destroy();
		onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		invalidate();
	}

	public void setEmulatorActivity(EmulatorActivity e) {
		snesActivity = e;
		setActivity(snesActivity);
		vkeypad = new VirtualKeypad(this, snesActivity);
		this.setOnTouchListener(this);
	}
}
