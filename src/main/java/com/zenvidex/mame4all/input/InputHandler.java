/*
 * Keeps one field per input source: touchKeys from the keypad, deviceKeys from onKey and tiltKeys
 * from the accelerometer. Each field holds only its own bits, and send ORs them for the core after
 * every change, so a button held by two sources stays down until both let go. loadPrefs rereads
 * the settings and creates or drops the TiltSensor. A new sensor receives nothing until enable is
 * called. The constructor needs the activity's PrefsHelper to exist already.
 */
package com.zenvidex.mame4all.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import com.zenvidex.mame4all.Emulator;
import com.zenvidex.mame4all.Mame4allProxy;

/**
 * The arcade pad: the buttons held on the touch keypad, the device's keys and, when the setting is
 * on, the tilt of the device, sent to the core as one bitmask.
 */
public class InputHandler {
    /**
     * Bits 0 to 11. InputView_Mame labels bit i with its i-th name, so this order also fixes the
     * keypad's labels.
     */
    public static final int UP = 0x1;
    public static final int DOWN = 0x2;
    public static final int LEFT = 0x4;
    public static final int RIGHT = 0x8;
    public static final int A = 0x10;
    public static final int B = 0x20;
    public static final int X = 0x40;
    public static final int Y = 0x80;
    public static final int L = 0x100;
    public static final int R = 0x200;
    public static final int COIN = 0x400;
    public static final int START = 0x800;

    /**
     * Pairs of key code and pad bit; onKey takes the first pair whose code matches.
     */
    private static final int[][] KEYS = {
            {KeyEvent.KEYCODE_DPAD_UP, UP}, {KeyEvent.KEYCODE_DPAD_DOWN, DOWN},
            {KeyEvent.KEYCODE_DPAD_LEFT, LEFT}, {KeyEvent.KEYCODE_DPAD_RIGHT, RIGHT},
            {KeyEvent.KEYCODE_BUTTON_A, A}, {KeyEvent.KEYCODE_BUTTON_B, B},
            {KeyEvent.KEYCODE_BUTTON_X, X}, {KeyEvent.KEYCODE_BUTTON_Y, Y},
            {KeyEvent.KEYCODE_BUTTON_L1, L}, {KeyEvent.KEYCODE_BUTTON_R1, R},
            {KeyEvent.KEYCODE_BUTTON_SELECT, COIN}, {KeyEvent.KEYCODE_BUTTON_START, START}};

    private final Mame4allProxy activity;
    private TiltSensor tiltSensor;
    private int touchKeys;
    private int deviceKeys;
    private int tiltKeys;

    public InputHandler(Mame4allProxy activity) {
        this.activity = activity;
        loadPrefs();
    }

    /** Takes the tilt setting: the sensor exists only while it is on. */
    public void loadPrefs() {
        // Refreshed first, so the check below sees the value the settings screen just stored.
        activity.getPrefsHelper().resume();
        if (!activity.getPrefsHelper().isTiltSensor()) {
            if (tiltSensor != null) {
                // Unregistered before the reference is dropped, since a registered listener would
                // keep setting tiltKeys.
                tiltSensor.disable();
            }
            tiltSensor = null;
            // Clears the last lean; without this a direction would stay held with the tilt setting
            // off.
            tiltKeys = 0;
        } else if (tiltSensor == null) {
            // Not yet registered; events arrive only after enable.
            tiltSensor = new TiltSensor();
        }
        // Sends even when nothing changed, so the core gets the mask without any tilt bits that
        // were cleared.
        send();
    }

    public TiltSensor getTiltSensor() {
        return tiltSensor;
    }

    public void setTouchKeys(int keys) {
        touchKeys = keys;
        send();
    }

    /** A device key; false when it is no pad key. */
    public boolean onKey(int keyCode, boolean down) {
        for (int[] key : KEYS) {
            if (key[0] == keyCode) {
                // For example, with A held (0x10), B down gives 0x30 and then A up gives 0x20; a
                // repeated down sets a bit already set.
                deviceKeys = down ? deviceKeys | key[1] : deviceKeys & ~key[1];
                send();
                // True for downs and ups alike, so the activity consumes both events of a pad key.
                return true;
            }
        }
        return false;
    }

    private void send() {
        // For example, touch A (0x10) with a leftward tilt (0x4) sends 0x14.
        Emulator.setPadData(touchKeys | deviceKeys | tiltKeys);
    }

    /** Tilting the device past a quarter of gravity holds the direction it leans to. */
    public class TiltSensor implements SensorEventListener {
        /**
         * About 2.45 m/s², a quarter of standard gravity.
         */
        private static final float THRESHOLD = SensorManager.GRAVITY_EARTH / 4;

        public void enable() {
            SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                // Without an accelerometer nothing registers, and the tilt setting has no effect.
                manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        public void disable() {
            ((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The device's y-axis reading drives left and right, and its x-axis reading drives up
            // and down.
            float x = event.values[1];
            float y = event.values[0];
            // Replaces every tilt bit on each reading. For example, x = -3.0 is below -2.45,
            // giving LEFT; y = 1.0 lies within ±2.45, adding nothing; tiltKeys becomes 0x4.
            // Leaning back inside the threshold releases the direction.
            tiltKeys = (x < -THRESHOLD ? LEFT : x > THRESHOLD ? RIGHT : 0)
                    | (y < -THRESHOLD ? UP : y > THRESHOLD ? DOWN : 0);
            send();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }
}
