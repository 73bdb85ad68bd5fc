/*
 * Turns a Button into a virtual direction pad. onLayout splits the view into a 3x3 grid, and each
 * touch is mapped to the cell under the finger. changeKeyStatus reports presses and releases to
 * the listener as bit-mask codes and swaps in that direction's background image. mCurrentKey
 * carries the held direction across events: repeated moves inside one cell are reported once, and
 * a move into another cell becomes a release of the old key plus a press of the new one. onLayout
 * must run before the first touch, because the cell sizes are used as divisors.
 */
package cn.elreza.temp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import cn.elreza.emulator.R;
import cn.elreza.ko.log.Logger;

public class DirectionKeyboardView extends Button {

	public static final int KEY_NO = 0;
	public static final int KEY_UP = 1;
	public static final int KEY_DOWN = 2;	
	public static final int KEY_LEFT = 3;
	public static final int KEY_RIGHT = 4;
	public static final int KEY_UP_LEFT = 5;
	public static final int KEY_UP_RIGHT = 6;
	public static final int KEY_DOWN_LEFT = 7;
	public static final int KEY_DOWN_RIGHT = 8;
	
	private static final Logger LOG = Logger.getLogger(DirectionKeyboardView.class);
	
	
	/**
	 * Ordered so each index equals its KEY_* constant; changeKeyStatus picks the background with
	 * mKeyImages[mCurrentKey].
	 */
	private static final int DEFAULT_KEY_IMAGEIDS[] = {
		R.drawable.gamepad_hand_direction_default,
		R.drawable.gamepad_hand_direction_t,
		R.drawable.gamepad_hand_direction_b,		
		R.drawable.gamepad_hand_direction_l,
		R.drawable.gamepad_hand_direction_r,		
		R.drawable.gamepad_hand_direction_lt,
		R.drawable.gamepad_hand_direction_rt,
		R.drawable.gamepad_hand_direction_lb,
		R.drawable.gamepad_hand_direction_rb
	};
	
	private static final int DEFUALT_KEYIMAGE_ID = DEFAULT_KEY_IMAGEIDS[0];
		
	private int mWidth;
	private int mHeight;
	private int mItemW;
	private int mItemH;
		
	private IDirctionKeyStatusChangeListener mKeyStatusChangeListener;
		
	/**
	 * Starts at -1, which matches no key, so the first press is never skipped; after a release it
	 * holds KEY_NO.
	 */
	private int mCurrentKey = -1;
	
	private Drawable[] mKeyImages;
	
	public DirectionKeyboardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
		
	}

	public DirectionKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DirectionKeyboardView(Context context) {
		super(context);
		
		init();
	}
	
	@SuppressLint("NewApi")
	private void changeKeyStatus(int key, int keyStatus) {
		
		// Repeats of the held key are dropped, but a release always goes through.
		if(key == mCurrentKey && keyStatus != MotionEvent.ACTION_UP) {
			return;
		}
		// moving onto another key releases the old one and presses the new one
		if(MotionEvent.ACTION_MOVE == keyStatus) {
			if(mKeyStatusChangeListener != null) {
				mKeyStatusChangeListener.onKeyStatusChange(getKeyCode(mCurrentKey), MotionEvent.ACTION_UP);
			}
			if(mKeyStatusChangeListener != null) {
				mKeyStatusChangeListener.onKeyStatusChange(getKeyCode(key), MotionEvent.ACTION_DOWN);
			}
		}else if(mKeyStatusChangeListener != null){
			mKeyStatusChangeListener.onKeyStatusChange(getKeyCode(key), keyStatus);		
		}
		
		if(MotionEvent.ACTION_UP == keyStatus) {
			mCurrentKey = KEY_NO;
		}else {
			mCurrentKey = key;
		}
		
		LOG.logMessage("changeKeyStatus key is" + mCurrentKey + "keyStatus is" + keyStatus);				
		// mCurrentKey is 0..8 here, so after a release the default image returns; alpha 100 of 255
		// keeps it faint.
		setBackground(mKeyImages[mCurrentKey]);
		getBackground().setAlpha(100);
	
	}
	
	

	private int getDirectionKey(MotionEvent event) {

		int key = KEY_NO;
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// Clamping maps a finger dragged outside the view onto the border cells. With width 300,
		// mItemW is 100, so x=250, y=20 gives vx=2, vy=0, cell 2, KEY_UP_RIGHT; the centre cell 4
		// stays KEY_NO.
		int vx = Math.max(0, Math.min(2, x / mItemW));
		int vy = Math.max(0, Math.min(2, y / mItemH));
		
		// cell index in the 3x3 grid, row by row
		int virKey = vx + vy * 3;
		switch(virKey) {
		case 0:
			key = KEY_UP_LEFT;
			break;
		case 1:
			key = KEY_UP;
			break;
		case 2:
			key = KEY_UP_RIGHT;
			break;
		case 3: 
			key = KEY_LEFT;
			break;
		case 5:
			key = KEY_RIGHT;
			break;
		case 6:
			key = KEY_DOWN_LEFT;
			break;
		case 7:
			key = KEY_DOWN;
			break;
		case 8:
			key = KEY_DOWN_RIGHT;
			break;
		}
		
		return key;
	}
	
	/**
	 * Up is 1, left 4, down 16 and right 64, and each diagonal is the OR of its two sides, e.g.
	 * up-left 5 = 1|4 and down-right 80 = 16|64. KEY_NO and -1 map to -1, so moving into the
	 * centre reports code -1.
	 */
	private int getKeyCode(int key) {
		int keyCode = -1;
		switch(key) {
		case KEY_UP:
			keyCode = 1;
			break;
		case KEY_DOWN:
			keyCode = 16;
			break;
		case KEY_LEFT:
			keyCode = 4;
			break;
		case KEY_RIGHT:
			keyCode = 64;
			break;
		case KEY_UP_LEFT:
			keyCode = 5;
			break;
		case KEY_UP_RIGHT:
			keyCode = 65;
			break;
		case KEY_DOWN_LEFT:
			keyCode = 20;
			break;
		case KEY_DOWN_RIGHT:
			keyCode = 80;
			break;
		}
		
		return keyCode;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		mWidth = getWidth();
		mHeight = getHeight();
		
		// Integer division; a view under 3 pixels in either direction gives 0, and getDirectionKey
		// then throws ArithmeticException.
		mItemW = mWidth / 3;
		mItemH = mHeight / 3;
	}

	private void init() {
		
		setBackgroundResource(DEFUALT_KEYIMAGE_ID);
		mKeyImages = new Drawable[DEFAULT_KEY_IMAGEIDS.length];
		for(int i = 0, len = DEFAULT_KEY_IMAGEIDS.length; i < len; i++) {
			mKeyImages[i] = getResources().getDrawable(DEFAULT_KEY_IMAGEIDS[i]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
	
		// Pointer-down and pointer-up events of extra fingers are ignored; a cancel releases
		// whatever key is held.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(event);
			break;
		case MotionEvent.ACTION_MOVE: 
			onTouchMove(event);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(event);
			break;
		case MotionEvent.ACTION_CANCEL:
			changeKeyStatus(mCurrentKey, MotionEvent.ACTION_UP);
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	private void onTouchDown(MotionEvent event) {
		
		int key = getDirectionKey(event);
		changeKeyStatus(key, event.getAction());
	}
	
	private void onTouchUp(MotionEvent event) {
		
			// The release is reported with the cell under the finger at lift-off, which may differ
			// from the key held before.
			int key = getDirectionKey(event);
			changeKeyStatus(key, event.getAction());		
	}
	
	private void onTouchMove(MotionEvent event) {
		
		int key = getDirectionKey(event);
		changeKeyStatus(key, event.getAction());
	}

	public IDirctionKeyStatusChangeListener getKeyStatusChangeListener() {
		return mKeyStatusChangeListener;
	}

	public void setKeyStatusChangeListener(
			IDirctionKeyStatusChangeListener keyStatusChangeListener) {
		mKeyStatusChangeListener = keyStatusChangeListener;
	}
		

	public interface IDirctionKeyStatusChangeListener {

		void onKeyStatusChange(int keyCode, int keyStatus);
	}
}
