/*
 * Turns touch events into a bitmask of pressed game keys for an on-screen keypad. Controls are
 * parsed from a raw resource, chosen by orientation, the first time getMainRect or resize runs
 * with an empty list. resize then binds the analog and main areas to the stick and loads images
 * for buttons whose value is in DPAD_BUTTON_RESID. onTouch starts from the stick's state and ORs
 * in the value of each control under a down pointer, then stores the result through setKeyStates,
 * which vibrates and notifies the listener. draw paints the stick first, then each control, all at
 * the current transparency.
 */
package com.garteza.nes.input;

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

import com.garteza.Emulator;
import com.garteza.GameKeyListener;
import com.garteza.nes.EmulatorActivity;
import com.garteza.nes.R;
import com.garteza.nes.wrapper.Wrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class VirtualKeypad {
    /**
     * Dead-zone choices indexed by the "_dpadDeadZone" preference; resize clamps the index into
     * 0..4, and the default index 2 gives 0.1667.
     */
    private static final float[] DPAD_DEADZONE_VALUES = new float[]{0.1f, 0.14f, 0.1667f, 0.2f, 0.25f};

    // Each entry: key value, normal drawable, pressed drawable
    private static final int[][] DPAD_BUTTON_RESID = new int[][]{
            new int[]{1, R.drawable.d_left, R.drawable.d_left_p},
            new int[]{2, R.drawable.d_right, R.drawable.d_right_p},
            new int[]{256, R.drawable.d_left, R.drawable.d_left_p},
            new int[]{512, R.drawable.d_right, R.drawable.d_right_p},
            new int[]{4, R.drawable.button_start, R.drawable.button_start_p},
            new int[]{8, R.drawable.button_select, R.drawable.button_select_p},
            new int[]{-1, R.drawable.button_menu, R.drawable.button_menu_p},
            new int[]{-2, R.drawable.button_ok, R.drawable.button_ok_p}};

    private static final int TYPE_ANALOG_RECT = 8;
    private static final int TYPE_BUTTON_RECT = 3;
    private static final int TYPE_MAIN_RECT = 1;
    private AnalogStick_Nes dpad;
    private boolean dpad4Way;
    private float dpadDeadZone = DPAD_DEADZONE_VALUES[2];
    private int mOrientation = 1;
    private GameKeyListener gameKeyListener;
    private int keyStates;
    private Context context;
    private EmulatorActivity nes;
    private boolean inBetweenPress;
    private float pointSizeThreshold;
    /**
     * Holds Control objects in file order; findControl returns the first match, so earlier lines
     * win where rectangles overlap.
     */
    private ArrayList controls = new ArrayList();
    private View view;
    private Vibrator vibrator;
    private int transparency;
    private boolean vibratorEnabled;

    public VirtualKeypad(View view, EmulatorActivity emulatorActivity) {
        this.view = view;
        this.context = this.view.getContext();
        this.gameKeyListener = emulatorActivity;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.nes = emulatorActivity;
        this.dpad = new AnalogStick_Nes();
        this.dpad.setEmulatorActivity(this.nes);
    }

    /**
     * Returns null when no control both has images loaded and contains the point.
     */
    private Control findControl(float x, float y) {
        for (Control control : (ArrayList<Control>) this.controls) {
            if (control.hitTest(x, y)) {
                return control;
            }
        }
        return null;
    }

    /**
     * Any value other than "small" or "large", including a missing preference, gives the middle
     * scale 1.2.
     */
    private static float getControlScale(SharedPreferences sharedPreferences) {
        String string = sharedPreferences.getString("vkeypadSize", null);
        if ("small".equals(string)) {
            return 1.0f;
        }
        return "large".equals(string) ? 1.33333f : 1.2f;
    }

    /**
     * The result is the control's value alone; position and touch size do not change it.
     */
    private int getControlStates(Control control, float x, float y, float size) {
        return control.getValue();
    }

    private void setKeyStates(int state) {
        // Nothing happens when the mask is unchanged, so repeated move events with the same keys
        // cause no vibration or callback.
        if (this.keyStates != state) {
            if (this.vibratorEnabled && shouldVibrate(this.keyStates, state)) {
                this.vibrator.vibrate(33);
            }
            // The mask is stored before the listener runs, so a listener reading getKeyStates sees
            // the new value.
            this.keyStates = state;
            this.gameKeyListener.onGameKeyChanged();
        }
    }

    // Vibrate only when a key becomes newly pressed
    private boolean shouldVibrate(int oldStates, int newStates) {
        // True when some bit is set in the new mask but not the old one. For old 0b0101 and new
        // 0b0110 the XOR is 0b0011, masked with new gives 0b0010, so it vibrates; going from
        // 0b0110 to 0b0010 gives 0, so releasing a key is silent.
        return (((oldStates ^ newStates) & newStates) != 0);
    }

    /**
     * Emptying the list also makes the next getMainRect or resize reload controls from the
     * resource.
     */
    public final void destroy() {
        this.controls.clear();
    }

    public void draw(Canvas canvas) {
        this.dpad.alpha = this.transparency;
        this.dpad.draw(canvas);
        for (Control control : (ArrayList<Control>) this.controls) {
            control.draw(canvas, this.transparency);
        }
    }

    /**
     * Passes the screen size and scale factors to every control; the shown code does not depend on
     * the order of controls.
     */
    public void fixControllerCoords(int screenWidth, int screenHeight, float scaleWidth, float scaleHeight) {
        if (this.controls != null) {
            for (int i = 0; i < this.controls.size(); i++) {
                ((Control) this.controls.get(i)).setFixData(scaleWidth, scaleHeight, screenWidth, screenHeight);
            }
        }
    }

    public final int getKeyStates() {
        return this.keyStates;
    }

    /**
     * Loads the controls if none exist yet, then returns the original rectangle of the first
     * TYPE_MAIN_RECT control, or null if there is none.
     */
    public Rect getMainRect() {
        String transparencyKey;
        Rect rect = null;
        int orientation = Utils.getScreenOrientation(this.nes);
        if (this.controls == null || this.controls.size() <= 0) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.nes);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                transparencyKey = new StringBuilder(String.valueOf(Emulator.getInstance().getEmuName())).append("_vkeypadTransparency").toString();
                // Maps the stored setting to an alpha value; the default 50 gives 50 * 2 + 30 =
                // 130.
                this.transparency = (defaultSharedPreferences.getInt(transparencyKey, 50) * 2) + 30;
                readInputValues(R.raw.gamekey_l, this.controls);
            } else {
                this.transparency = 255;
                readInputValues(R.raw.gamekey_p, this.controls);
            }
        }
        for (int i = 0; i < this.controls.size(); i++) {
            if (((Control) this.controls.get(i)).getType() == TYPE_MAIN_RECT) {
                rect = ((Control) this.controls.get(i)).getOrigRect();
                break;
            }
        }
        return rect;
    }

    public boolean onTouch(MotionEvent event, boolean performClick) {
        // Keeps the low byte, the action code without the pointer index.
        int actionMasked = event.getAction() & 255;
        // The stick's own state is the starting mask; button values are ORed on top.
        int state = this.dpad.handleMotion(event, 0);
        Iterator it = this.controls.iterator();
        // Every control is released first, so only controls under a pointer in this event end up
        // drawn as pressed.
        while (it.hasNext()) {
            ((Control) it.next()).press(false);
        }
        int pointerCount = Wrapper.MotionEvent_getPointerCount(event);
        for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            event.getPointerId(pointerIndex);
            // For up (1) and cancel (3) no pointer contributes a button, so the mask holds only
            // the stick's state; for pointer-up (6) only the lifting pointer is left out.
            if (actionMasked != 1 && (actionMasked != 6 || pointerIndex != event.getActionIndex()) && actionMasked != 3) {
                Control control = findControl(x, y);
                boolean option = false;
                boolean exitGame = false;
                if (control != null) {
                    control.press(true);
                    if (control.getValue() >= 0) {
                        state |= getControlStates(control, x, y, Wrapper.MotionEvent_getSize(event, pointerIndex));
                    }
                    // -1 opens the options, -2 exits the game
                    option = control.getValue() == -1;
                    exitGame = control.getValue() == -2;
                }
                // These callbacks fire for every qualifying event while the pointer stays on the
                // control, not only on the first touch.
                if (option) {
                    this.gameKeyListener.onOption();
                }
                if (exitGame) {
                    this.gameKeyListener.onExitGame();
                }
            }
        }
        setKeyStates(state);
        // Redraws so the pressed images follow the new press flags; the event is always reported
        // as consumed.
        this.nes.getInputView().invalidate();
        return true;
    }

    // Each line holds comma-separated integers; anything after a '/' in a field is ignored
    protected void readInputValues(int resId, ArrayList list) {
        InputStream openRawResource = this.nes.getResources().openRawResource(resId);
        InputStreamReader inputStreamReader = new InputStreamReader(openRawResource);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        // The list is cleared before parsing, so reading again replaces the old controls rather
        // than appending.
        list.clear();
        try {
            String readLine;
            readLine = bufferedReader.readLine();
            while (readLine != null) {
                int count = 0;
                int[] values = new int[10];
                StringTokenizer stringTokenizer = new StringTokenizer(readLine, ",");
                while (stringTokenizer.hasMoreTokens()) {
                    readLine = stringTokenizer.nextToken();
                    int indexOf = readLine.indexOf("/");
                    if (indexOf != -1) {
                        // Drops a trailing comment, for example "12 / x" becomes "12 ", which trim
                        // then turns into 12.
                        readLine = readLine.substring(0, indexOf);
                    }
                    int next = count + 1;
                    values[count] = Integer.parseInt(readLine.trim());
                    count = next;
                }
                readLine = bufferedReader.readLine();
                // Lines with no fields, such as blank lines, create no control.
                if (count != 0) {
                    list.add(new Control(values, true));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void reset() {
        // Clears the mask directly, without vibration or a listener callback.
        this.keyStates = 0;
    }

    public final void resize(int width, int height) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.nes);
        String emuName = Emulator.getInstance().getEmuName();
        this.vibratorEnabled = defaultSharedPreferences.getBoolean(new StringBuilder(String.valueOf(emuName)).append("_enableVibrator").toString(), false);
        this.dpad4Way = defaultSharedPreferences.getBoolean(new StringBuilder(String.valueOf(emuName)).append("_dpad4Way").toString(), false);
        // Preference keys are prefixed with the emulator's name, so each emulator keeps its own
        // settings.
        int deadZoneIndex = defaultSharedPreferences.getInt(new StringBuilder(String.valueOf(emuName)).append("_dpadDeadZone").toString(), 2);
        if (deadZoneIndex < 0) {
            deadZoneIndex = 0;
        } else if (deadZoneIndex > DPAD_DEADZONE_VALUES.length - 1) {
            deadZoneIndex = DPAD_DEADZONE_VALUES.length - 1;
        }
        this.dpadDeadZone = DPAD_DEADZONE_VALUES[deadZoneIndex];
        this.dpad.deadZone = this.dpadDeadZone;
        this.dpad.fourWay = this.dpad4Way;
        this.inBetweenPress = defaultSharedPreferences.getBoolean(new StringBuilder(String.valueOf(emuName)).append("_inBetweenPress").toString(), false);
        this.pointSizeThreshold = 1.0f;
        if (defaultSharedPreferences.getBoolean(new StringBuilder(String.valueOf(emuName)).append("_pointSizePress").toString(), false)) {
            // For the default 7 this gives 0.7 minus 0.01, which is 0.69.
            this.pointSizeThreshold = ((float) defaultSharedPreferences.getInt(new StringBuilder(String.valueOf(emuName)).append("_pointSizePressThreshold").toString(), 7)) / 10.0f;
            this.pointSizeThreshold -= 0.01f;
        }
        int orientation = Utils.getScreenOrientation(this.nes);
        if (this.controls == null || this.controls.size() <= 0) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Same setting and mapping as in getMainRect.
                this.transparency = (defaultSharedPreferences.getInt(new StringBuilder(String.valueOf(emuName)).append("_vkeypadTransparency").toString(), 50) * 2) + 30;
                readInputValues(R.raw.gamekey_l, this.controls);
            } else {
                this.transparency = 255;
                readInputValues(R.raw.gamekey_p, this.controls);
            }
        }
        for (Control control : (ArrayList<Control>) this.controls) {
            for (int index = 0; index < DPAD_BUTTON_RESID.length; index++) {
                // Analog and main rectangles become the stick's area; the last such control in the
                // list sets it.
                if (control.getType() == TYPE_ANALOG_RECT) {
                    this.dpad.setStickArea(control.getRect());
                } else if (control.getType() == TYPE_MAIN_RECT) {
                    this.dpad.setStickArea(control.getRect());
                } else if (control.getValue() == DPAD_BUTTON_RESID[index][0]) {
                    control.loadRes(this.nes.getResources(), DPAD_BUTTON_RESID[index][1], DPAD_BUTTON_RESID[index][2]);
                    // Stops at the first table entry whose value matches, so each control loads
                    // one image pair.
                    break;
                }
            }
        }
    }
}
