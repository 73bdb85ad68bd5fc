/*
 * Builds the GBA on-screen keypad from a comma-separated layout resource chosen by screen
 * orientation, attaches button images by key value, and turns each touch event into a key bitmask
 * made of the analog stick's result plus every button under a finger. Until resize or getMainRect
 * reads the layout, the control list is empty and only the stick contributes. Two negative values
 * act as commands instead of keys: one pauses and opens the operation menu, the other asks the
 * listener to exit.
 */
package com.garteza.gba.input;

import cn.elreza.lib.util.Utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;


import com.garteza.GameKeyListener;
import com.garteza.R;
import com.garteza.gba.GameBoidProxy;
import com.garteza.nes.wrapper.Wrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class VirtualKeypadGba {

    private static final int TYPE_MAIN_RECT = 1;

    private static final int TYPE_ANALOG_RECT = 8; // 模拟摇杆

    private static final int OPTION = -1; // 菜单

    private static final int EXIT = -2; // 退出游戏

    /**
     * init button bitmap. [0]:表示ID, [1]:普通图片, [2]:按下图片
     */
    private static final int DPAD_BUTTON_RESID[][] = {
	    { 1, R.drawable.button_a, R.drawable.button_a_press },

	    { 2, R.drawable.button_b, R.drawable.button_b_press },

	    { 65536, R.drawable.button_x, R.drawable.button_x_press },

	    { 131072, R.drawable.button_y, R.drawable.button_y_press },

	    { 512, R.drawable.button_l1, R.drawable.button_l1_press },

	    { 256, R.drawable.button_r1, R.drawable.button_r1_press },

	    { 4, R.drawable.button_nes_select,
		    R.drawable.button_nes_select_press },

	    { 8, R.drawable.button_start,
		    R.drawable.button_start_press },

	    { OPTION, R.drawable.button_r2, R.drawable.button_r2_press },
	    { EXIT, R.drawable.button_l2, R.drawable.button_l2_press },

    };

    /**
     * Handles the stick area; its handleMotion result is the base of every key mask built in
     * onTouch.
     */
    private AnalogStick_Gba dpad;

    private GameBoidProxy gba;

    private GameKeyListener gameKeyListener;

    private Context context;

    private Vibrator vibrator;

    private View view;

    /**
     * Current bitmask of held keys, changed only through setKeyStates or reset.
     */
    private int keyStates;

    /**
     * Holds Control objects refilled by readInputValues; an empty list means no layout has been
     * read, which triggers loading in getMainRect and resize.
     */
    private ArrayList controls;

    /**
     * Alpha for every button: 255 in portrait, 30 + 2 × the vkeypadTransparency preference in
     * landscape, so the default 50 gives 130.
     */
    private int transparency;

    private boolean vibratorEnabled;

    /**
     * Returns the first control in layout order whose hit test accepts the point, so overlapping
     * buttons resolve to the earlier line of the layout file.
     */
    private Control findControl(float x, float y) {
	Iterator iterator = this.controls.iterator();
	while (true) {
	    if (iterator.hasNext()) {
		Control control = (Control) iterator.next();
		if (!control.hitTest(x, y))
		    continue;
		return control;
	    }
	    return null;
	}
    }

    /**
     * 返回按钮的键值
     */
    private int getControlStates(Control control, float x,
	    float y, float size) {
	// Position and touch size are ignored; the result is just the control's value.
	return control.getValue();
    }

    private void setKeyStates(int keyStates) {
	// An unchanged mask is dropped, so the listener and vibrator fire only on a real change.
	if (this.keyStates != keyStates) {
	    if ((this.vibratorEnabled)
		    && (shouldVibrate(this.keyStates, keyStates))) {
		this.vibrator.vibrate(33L);
	    }
	    this.keyStates = keyStates;
	    this.gameKeyListener.onGameKeyChanged();
	}
    }

    private boolean shouldVibrate(int oldStates, int newStates) {
	// Bits in both the XOR and the new mask are keys that just went down; old 0b01 and new 0b11
	// give 0b10, so pressing a second key vibrates while releasing one alone does not.
	int i = oldStates ^ newStates;
	return ((i & newStates) != 0);
    }

    public VirtualKeypadGba(View view, GameBoidProxy gba) {
	this.controls = new ArrayList();

	this.view = view;
	this.context = this.view.getContext();

	this.vibrator = ((Vibrator) this.context
		.getSystemService(Context.VIBRATOR_SERVICE));
	this.gba = gba;

	this.dpad = new AnalogStick_Gba();

	this.dpad.setEmulatorActivity(this.gba);
    }

    public final void destroy() {
    }

    public void draw(Canvas canvas) {
	// The stick is drawn first so buttons paint over it.
	this.dpad.draw(canvas);
	Iterator iterator = controls.iterator();

	while (iterator.hasNext()) {
	    Control control = (Control) iterator.next();
	    control.draw(canvas, transparency);
	}
    }

    /**
     * Fix the Emulator controller click effect
     * 
     * @param realEmuWidth
     *            emulator's width.
     * @param realEmuHeight
     *            emulator's height.
     * @param mulWidth
     *            the width you want to multiply
     * @param mulHeight
     *            The height you want to multiply
     */
    public void fixControllerCoords(int realEmuWidth, int realEmuHeight,
	    float mulWidth, float mulHeight) {
	if (this.controls != null)
	    for (int i = 0; i < this.controls.size(); i++)
		((Control) this.controls.get(i)).setFixData(mulWidth, mulHeight,
			realEmuWidth, realEmuHeight);
    }

    public final int getKeyStates() {
	return this.keyStates;
    }

    /**
     * 获取按钮热区
     * 
     * @return Rect
     */
    public Rect getMainRect() {
	if ((this.controls == null) || (this.controls.size() <= 0)) {
	    SharedPreferences preferences = PreferenceManager
		    .getDefaultSharedPreferences(this.gba);
	    int orientation = Utils
		    .getScreenOrientation(this.gba);
	    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		this.transparency = 30
			+ 2
			* preferences.getInt("vkeypadTransparency",
				50);
		readInputValues(R.raw.gba_controller_landscape, controls);
	    } else {
		this.transparency = 255;
		readInputValues(R.raw.gba_controller_portrait, controls);
	    }
	}
	// Returns the original rectangle of the first control typed as the main area, or null when the
	// layout has none.
	for (int i = 0; i < this.controls.size(); i = i + 1) {
	    if (((Control) this.controls.get(i)).getType() == TYPE_MAIN_RECT)
		return ((Control) this.controls.get(i)).getOrigRect();
	}
	return null;
    }

    public boolean onTouch(MotionEvent event, boolean flag) {
	int action = event.getAction();
	// The low byte is the action and the next byte the pointer index for ACTION_POINTER_UP; 0x0106
	// means pointer 1 lifted.
	int actionMasked = action & 0xFF;
	int upPointerIndex = (action & 0xFF00) >> 8;
	int states = this.dpad.handleMotion(event, 0);
	Control control;
	int menuPressed;
	int exitPressed;
	Iterator iterator = this.controls.iterator();
	// Every control is released first, and only when the iterator is exhausted are pointers
	// examined, so pressed state is rebuilt from scratch on each event.
	while (true) {
	    if (!iterator.hasNext()) {
		int pointerCount = Wrapper.MotionEvent_getPointerCount(event);
		for (int i = 0; i < pointerCount; i++) {
		    float x = event.getX(i);
		    float y = event.getY(i);
		    // Pointers leaving on ACTION_UP, ACTION_CANCEL, or the lifted index of
		    // ACTION_POINTER_UP are skipped, so their buttons stay released and their bits drop
		    // out.
		    if (actionMasked == MotionEvent.ACTION_UP)
			continue;
		    if ((actionMasked == MotionEvent.ACTION_POINTER_UP) && (i == upPointerIndex))
			continue;
		    if (actionMasked == MotionEvent.ACTION_CANCEL)
			continue;
		    control = findControl(x, y);
		    if (control != null) {
			control.press(true);
			// Negative values are commands and are never ORed into the mask.
			if (control.getValue() >= 0)
			    states |= getControlStates(control, x, y,
				    Wrapper.MotionEvent_getSize(event, i));
			if (control.getValue() == OPTION) {
			    menuPressed = 1;
			} else {
			    menuPressed = 0;
			}
			if (control.getValue() == EXIT) {
			    exitPressed = 1;
			} else {
			    exitPressed = 0;
			}
		    } else {
			menuPressed = 0;
			exitPressed = 0;
		    }
		    // The menu opens only when the activity has a menu object that is not already showing,
		    // and the emulator is paused before it appears.
		    if ((menuPressed != 0) && (!this.gba.checkOperationEqualNull())
			    && (!this.gba.isOperationShowing())) {
			GameBoidProxy.emulator.pause();
			this.gba.initOperatorPopWindow(this.gba
				.getInputView());
		    }
		    if (exitPressed != 0)
			this.gameKeyListener.onExitGame();
		}
		break;
	    }
	    ((Control) iterator.next()).press(false);
	}
	setKeyStates(states);
	// Redraws so the pressed and released images just set become visible.
	this.gba.getInputView().invalidate();
	return true;
    }

    /**
     * 读取按钮布局数据
     * 
     * @param resourceId
     *            资源文件id
     * @param controls
     *            控制源
     */
    protected void readInputValues(int resourceId, ArrayList controls) {
	InputStream inputStream = this.gba.getResources()
		.openRawResource(resourceId);
	InputStreamReader inputStreamReader = new InputStreamReader(
		inputStream);
	BufferedReader bufferedReader = new BufferedReader(
		inputStreamReader);
	controls.clear();
	try {
	    // Each line becomes one Control: fields are split on commas, any text from a slash onward
	    // is dropped, and the rest is parsed as an int, so "1, 20/x" gives 1 and 20; a line may
	    // hold at most ten fields, and lines with no fields add nothing.
	    for (String line = bufferedReader.readLine(); line != null;) {
		int[] values = new int[10];
		StringTokenizer tokenizer = new StringTokenizer(
			line, ",");
		int count = 0;
		while (true) {
		    if (!tokenizer.hasMoreTokens()) {
			// The next line is read here because the for header has no update step.
			line = bufferedReader.readLine();
			if (count == 0)
			    break;
			controls.add(new Control(values, true));
			break;
		    }
		    String token = tokenizer.nextToken();
		    int slashIndex = token.indexOf("/");
		    if (slashIndex != -1) {
			token = token.substring(0, slashIndex);
		    }
		    values[count] = Integer.parseInt(token.trim());
		    count++;
		}
	    }
	} catch (IOException e) {
	} finally {
	    try {
		bufferedReader.close();
	    } catch (IOException e) {
	    }
	}
    }

    public void reset() {
	// Clears the mask without notifying the listener or releasing pressed images.
	this.keyStates = 0;
    }

    /**
     * 重置安卓模拟器 Button画板
     */
    public final void resize(int width, int height) {
	SharedPreferences preferences = PreferenceManager
		.getDefaultSharedPreferences(gba);
	// The vibration preference is reread on every resize, so a changed setting applies after the
	// next resize.
	this.vibratorEnabled = preferences.getBoolean(
		"enableVibrator", false);
	if ((this.controls == null) || (this.controls.size() <= 0)) {
	    int orientation = Utils
		    .getScreenOrientation(this.gba);
	    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
		this.transparency = 30 + 2 * preferences.getInt(
			"vkeypadTransparency", 50);
		readInputValues(R.raw.gba_controller_landscape, controls);
	    } else {
		this.transparency = 255;
		readInputValues(R.raw.gba_controller_portrait, controls);
	    }
	}
	for (Iterator iterator = controls.iterator(); iterator
		.hasNext();) {
	    Control control = (Control) iterator.next();
	    // Stick and main-area controls set the stick rectangle and get no images, so when both
	    // exist the later one in the list wins; other controls get the images of the first table
	    // row whose id equals their value, and an unmatched value leaves the control invisible and
	    // untouchable.
	    for (int i = 0; i < DPAD_BUTTON_RESID.length; i++) {
		if (control.getType() == TYPE_ANALOG_RECT) {
		    this.dpad.setStickArea(control.getRect());
		    continue;
		} else if (control.getType() == TYPE_MAIN_RECT) {
		    this.dpad.setStickArea(control.getRect());
		    continue;
		} else if (control.getValue() == DPAD_BUTTON_RESID[i][0]) {
		    control.loadRes(this.gba.getResources(),
			    DPAD_BUTTON_RESID[i][1], DPAD_BUTTON_RESID[i][2]);
		    break;
		}
	    }
	    continue;
	}
    }

    public void setGameKeyListener(GameKeyListener gameKeyListener) {
	this.gameKeyListener = gameKeyListener;
    }
}
