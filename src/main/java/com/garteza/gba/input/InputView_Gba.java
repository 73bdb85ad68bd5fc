/*
 * Hosts the virtual GBA keypad inside an image view and keeps its layout in step with the view's
 * size. setEmulatorActivity must come first: it creates vkeypad and registers the touch listener,
 * and until then onMeasure falls back to the default. onMeasure picks the view size, onSizeChanged
 * fits the keypad's main rectangle into it and passes the offset and scale on, and onDraw paints
 * the background and then the keypad.
 */
package com.garteza.gba.input;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.lib.util.Utils;
import cn.elreza.game.input.InputView;

import com.garteza.GameKeyListener;
import com.garteza.R;
import com.garteza.gba.GameBoidProxy;

public class InputView_Gba extends InputView implements View.OnTouchListener {
	private VirtualKeypadGba vkeypad;

	private GameBoidProxy gbaActivity = null;

	public InputView_Gba(Context context) {
		super(context);
	}

	public InputView_Gba(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputView_Gba(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getKeyStates() {
		return vkeypad.getKeyStates();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bmp != null)
			super.onDraw(canvas); // to draw background
		// The frame background is only changed in landscape, with the image or plain colour chosen
		// by the activity's window mode, on every draw.
		if (gbaActivity != null) {// to draw Joypad
			if (gbaActivity.isLandscape()) {
				if (gbaActivity.getLandscapeWindowsMode()) {
					gbaActivity.getFrame().setBackgroundResource(
							R.drawable.emu_landscape_mode);
				} else {
					gbaActivity.getFrame().setBackgroundColor(
							gbaActivity.getResources().getColor(
									R.color.emu_back_color));
				}
			}
			vkeypad.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (gbaActivity == null)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else {
			int w, h;
			// Landscape fills the whole display and drops the background image. Portrait keeps the
			// keypad's aspect at full display width: a 480x320 main rectangle on a 720 pixel wide
			// display gives a height of 480.
			if (Utils.getScreenOrientation(gbaActivity) == Configuration.ORIENTATION_LANDSCAPE) {
				w = gbaActivity.getWindowManager().getDefaultDisplay().getWidth();
				h = gbaActivity.getWindowManager().getDefaultDisplay().getHeight();
				this.setImageDrawable(null);
			} else {
				if (gbaActivity != null) {
					w = vkeypad.getMainRect().width();
					h = vkeypad.getMainRect().height();
				} else {
					w = 1;
					h = 1;
				}
				// Zero sizes are raised to 1 so the aspect division below cannot divide by zero.
				w = w != 0 ? w : 1;
				h = h != 0 ? h : 1;
				float framAspectRatio = (float) w / h;
				w = gbaActivity.getWindowManager().getDefaultDisplay().getWidth();
				h = (int) (w / framAspectRatio);
				setImageDrawable(getResources().getDrawable(R.drawable.back_portrait));
			}
			setMeasuredDimension(w, h);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int dw, dh;
		if (gbaActivity != null) {
			dw = vkeypad.getMainRect().width();
			dh = vkeypad.getMainRect().height();
		} else {
			dw = 1;
			dh = 1;
		}
		dw = dw == 0 ? 1 : dw;
		dh = dh == 0 ? 1 : dh;
		float ratio = (float) dw / (float) dh;
		int iw, ih;

		// Fits the main rectangle's aspect inside w by h, centring it along the spare axis. For a
		// 480x320 rectangle in a 1080x600 view the width-first height of 720 is too tall, so ih
		// becomes 600, iw 900, ax 90, and both scales 1.875.
		iw = w;
		ih = (int) (iw / ratio);
		if (ih <= h) {
			ax = 0;
			ay = (h - ih) / 2;
		} else {
			ih = h;
			iw = (int) (ih * ratio);
			ax = (w - iw) / 2;
			ay = 0;
		}
		dx = (float) iw / (float) dw;
		dy = (float) ih / (float) dh;
		if (gbaActivity != null) {
			// The keypad gets the offset and scale before resize, so its controls are placed in
			// view coordinates.
			vkeypad.fixControllerCoords(ax, ay, dx, dy);
			vkeypad.resize(iw, ih);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		 return vkeypad.onTouch(event, false);
	}

	public void reset() {
		vkeypad.reset();
	}

	public void setEmulatorActivity(GameBoidProxy gbaActivity, GameKeyListener gameKeyListener) {
		this.gbaActivity = gbaActivity;
		setActivity(this.gbaActivity);
		// A new keypad is built on every call, dropping any earlier key state it held.
		vkeypad = new VirtualKeypadGba(InputView_Gba.this, gbaActivity);
		vkeypad.setGameKeyListener(gameKeyListener);
		
		setOnTouchListener(this);
	}
}
