/*
 * Builds the SNES touch keypad from a per-orientation layout resource and turns touches into a key
 * bitmask. Each layout line becomes a Control. resize gives matching buttons their images from
 * DPAD_BUTTON_RESID and passes layout areas to the analog stick. Every touch event rebuilds the
 * mask from the stick and from each live pointer's control. A changed mask notifies the listener
 * and may vibrate. The control list is shared state: destroy empties it, and getMainRect or resize
 * refill it when they find it empty.
 */
package com.garteza.snes.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.lib.util.Utils;

import com.garteza.GameKeyListener;
import com.garteza.nes.wrapper.Wrapper;
import com.garteza.snes.EmulatorActivity;
import com.garteza.snes.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class VirtualKeypad {
	private static final int TYPE_MAIN_RECT			= 1;
	private static final int TYPE_BUTTON_RECT		= 3;
	private static final int TYPE_ANALOG_RECT		= 8;

	// key value, normal drawable, pressed drawable
	private static final int DPAD_BUTTON_RESID[][] =
	{
		{ 128, 		R.drawable.button_a, 	R.drawable.button_a_press	},
		{ 32768, 	R.drawable.button_b, 	R.drawable.button_b_press	},
		{ 64, 		R.drawable.button_x, 	R.drawable.button_x_press	},
		{ 16384, 	R.drawable.button_y, 	R.drawable.button_y_press	},
		{ 32, 		R.drawable.button_l1, 	R.drawable.button_l1_press	},
		{ 16, 		R.drawable.button_r1, 	R.drawable.button_r1_press	},
		{ 8192, 	R.drawable.button_nes_select, 	R.drawable.button_nes_select_press	},
		{ 4096, 	R.drawable.button_start, 	R.drawable.button_start_press	},
		{ -1, 		R.drawable.button_r2, 	R.drawable.button_r2_press	},
		{ -2, 		R.drawable.button_l2, 	R.drawable.button_l2_press	}
	};

	private ArrayList			controls = new ArrayList();
	private int					keyStates;
	private Vibrator			vibrator;
	private boolean				vibratorEnabled;

	private Context				context;
	private View				view;
	private GameKeyListener		gameKeyListener;
	/**
	 * Alpha for button images: 255 in portrait, and in landscape 30 plus twice the transparency
	 * preference, so the default of 50 gives 130.
	 */
	private int					transparency;
	private AnalogStick_SNes        dpad = null;
	private EmulatorActivity snes = null;

	public VirtualKeypad(View view, EmulatorActivity listener) {
		this.view = view;
		this.context = view.getContext();
		this.gameKeyListener = listener;

		vibrator = (Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE);
		snes = listener;
		dpad = new AnalogStick_SNes();
		dpad.setEmulatorActivity(snes);
	}

	public final void destroy() {
		controls.clear();
	}

	public void draw(Canvas canvas) {
		dpad.draw(canvas);
		for (int i = 0; i < controls.size(); i++) {
			Control c = (Control)controls.get(i);
			c.draw(canvas, transparency);
		}
	}

	/**
	 * Returns the first control in layout order whose rect holds the point, so earlier lines win
	 * where rects overlap.
	 */
	private Control findControl(float x, float y) {
		Iterator i = controls.iterator();
		Control c;

		while (i.hasNext()) {
			c = (Control)i.next();
			if (c.hitTest(x,y)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * dx and dy are pixel offsets and xs and ys are scale factors; setFixData takes them scale
	 * first.
	 */
	public void fixControllerCoords(int dx, int dy, float xs, float ys) {
		if (controls == null)
			return;

		for (int i = 0; i < controls.size(); i++)
			((Control)controls.get(i)).setFixData(xs, ys, dx, dy);
	}

	private static float getControlScale(SharedPreferences prefs) {
		String s = prefs.getString("snes_vkeypadSize", null);
		if ("small".equals(s))
			return 1.0f;
		if ("large".equals(s))
			return 1.33333f;
		return 1.2f;
	}

	private int getControlStates(Control c, float x, float y, float finger) {
		return c.getValue();
	}

	public final int getKeyStates() {
		return keyStates;
	}

	public Rect getMainRect() {
		// Loads the layout lazily when empty, so a caller gets the rect even before resize has
		// run.
		if (controls == null || controls.size() <= 0) {
			Context context = snes;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if ( Utils.getScreenOrientation(snes) == Configuration.ORIENTATION_LANDSCAPE ) {
				transparency = 30 + 2 * prefs.getInt("snes_vkeypadTransparency", 50);
				readInputValues( R.raw.snes_controller_landscape, controls );
			} else {
				transparency = 255;
				readInputValues( R.raw.snes_controller_portrait, controls );
			}
		}

		// The original rect of the first main-rect control is returned, or null when the layout
		// has none.
		Control c;
		for (int i = 0; i < controls.size(); i++) {
			c = (Control)controls.get(i);
			if ( c.getType() == TYPE_MAIN_RECT )
				return c.getOrigRect();
		}

		return null;
	}

	public boolean onTouch(MotionEvent event, boolean down) {
		int motionAction = event.getAction();
		int action = motionAction & MotionEvent.ACTION_MASK;
		int upPointerId = (motionAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
		// The mask starts at zero on every event, so keys no longer touched drop out without any
		// tracking, and the stick contributes its bits first.
		int pressedKeyStates = 0;
		pressedKeyStates = dpad.handleMotion(event, pressedKeyStates);

		// Press flags are cleared here and set again below, so only controls under a live pointer
		// show their pressed image.
		for (int i = 0; i < controls.size(); i++) {
			Control c = (Control)controls.get(i);
			c.press(false);
		}

		int count = Wrapper.MotionEvent_getPointerCount(event);
		for (int i = 0; i < count; i++) {
			float x = event.getX(i);
			float y = event.getY(i);

			// A pointer lifting in this event is skipped, so its keys release at once; the value
			// shifted out above is the lifting pointer's index, which is what i counts.
			if (action == MotionEvent.ACTION_UP
			|| (action == MotionEvent.ACTION_POINTER_UP && i == upPointerId)
			|| action == MotionEvent.ACTION_CANCEL)
				continue;
			Control c = findControl(x, y);
			boolean hitOption = false;
			boolean hitExit = false;
			if (c != null) {
				c.press(true);
				int dstat = getControlStates(c, x, y, Wrapper.MotionEvent_getSize(event, i));
				// Negative values are commands, not key bits: -1 calls onOption and -2 calls
				// onExitGame, on every event while a pointer rests on them. Fingers on the 128 and
				// 4096 buttons give 4224 plus any stick bits.
				if (dstat >= 0)
					pressedKeyStates |= dstat;
				hitOption = (c.getValue() == -1);
				hitExit   = (c.getValue() == -2);
			}
			if (hitOption) {
				gameKeyListener.onOption();
			}
			if (hitExit) {
				gameKeyListener.onExitGame();
			}
		}
		setKeyStates(pressedKeyStates);
		snes.getInputView().invalidate();
		return true;
	}

	/**
	 * Each line holds comma-separated integers read into a ten-slot array, and lines with no
	 * tokens add nothing. On an IOException it logs and keeps the controls read so far. The reader
	 * is closed either way.
	 */
	protected void readInputValues(int id, ArrayList list) {
		InputStream input = snes.getResources().openRawResource(id);
		InputStreamReader inputStreamReader = new InputStreamReader(input);
		BufferedReader reader = new BufferedReader(inputStreamReader);

		list.clear();
		try {
			String line = reader.readLine();
			String token;
			while (line != null) {
				int data[] = new int[10];
				StringTokenizer st = new StringTokenizer(line, ",");
				int count = 0;
				while (st.hasMoreTokens()) {
					token = st.nextToken();
					int tmpnum;
					// anything after a '/' on a value is ignored
					if ((tmpnum=token.indexOf("/")) == -1)
						data[count++] = Integer.parseInt(token.trim());
					else
						data[count++] = Integer.parseInt(token.substring(0,tmpnum).trim());
				}
				line = reader.readLine();
				if (count != 0)
					list.add(new Control(data, true));
			}
		} catch (IOException ex) {
			Utils.logError("", "", ex);
		} finally {
			try {
				reader.close();
			} catch (IOException ex) {
				Utils.logError("", "", ex);
			}
		}
	}

	public void reset() {
		keyStates = 0;
	}

	/**
	 * Reads the vibration preference again on each call. Analog-rect and main-rect controls both
	 * set the stick area, so the last such line in layout order wins. Every other control takes
	 * images from the first table row with its value. A control that matches no row stays without
	 * images and never takes a touch.
	 */
	public final void resize( int w, int h ) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(snes);
		vibratorEnabled = prefs.getBoolean("snes_enableVibrator", false);
		if (controls == null || controls.size() <= 0) {
			if ( Utils.getScreenOrientation(snes) == Configuration.ORIENTATION_LANDSCAPE ) {
				transparency = 30 + 2 * prefs.getInt("snes_vkeypadTransparency", 50);
				readInputValues( R.raw.snes_controller_landscape, controls );
			} else {
				transparency = 255;
				readInputValues( R.raw.snes_controller_portrait, controls );
			}
		}

		for (Iterator iter = controls.iterator(); iter.hasNext();)
		{
			Control c = (Control) iter.next();
			for (int i = 0; i < DPAD_BUTTON_RESID.length; i++) {
				if ( c.getType() == TYPE_ANALOG_RECT ) {
					dpad.setStickArea(c.getRect());
				} else if ( c.getType() == TYPE_MAIN_RECT ) {
					dpad.setStickArea(c.getRect());
				} else if ( c.getValue() == DPAD_BUTTON_RESID[i][0] ) {
					c.loadRes(snes.getResources(),DPAD_BUTTON_RESID[i][1],DPAD_BUTTON_RESID[i][2]);
					break;
				}
			}
		}
	}

	/**
	 * True when some bit is set now that was not set before: going from 128 to 4224 vibrates,
	 * while going from 4224 to 128 does not.
	 */
	private boolean shouldVibrate(int oldStates, int newStates) {
		return ((oldStates ^ newStates) & newStates) != 0;
	}

	private void setKeyStates(int states) {
		// Only a change notifies the listener. reset zeroes the mask directly, with neither notice
		// nor vibration.
		if (keyStates != states) {
			if (vibratorEnabled && shouldVibrate(keyStates, states))
				vibrator.vibrate(33);
			keyStates = states;
			gameKeyListener.onGameKeyChanged();
		}
	}
}
