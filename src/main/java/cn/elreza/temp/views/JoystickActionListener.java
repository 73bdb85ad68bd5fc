package cn.elreza.temp.views;

import android.view.MotionEvent;

import cn.elreza.emulator.EmuManager;

/** The stick's position goes to the emulator as player 1's axes, x and y from -1 to 1. */
class JoystickActionListener implements JoystickView.OnJoystickActionListener {
    private final VirtualHandleFragment fragment;

    JoystickActionListener(VirtualHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActionChanged(boolean active, double x, double y, int direction, double radian) {
        fragment.axisValues.put(MotionEvent.AXIS_X, (float) x);
        fragment.axisValues.put(MotionEvent.AXIS_Y, (float) y);
        EmuManager.getInstance().onMotionInput(0, (float) x, (float) y, fragment.axisValues);
    }
}
