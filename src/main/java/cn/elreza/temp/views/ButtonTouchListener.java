/*
 * Maps each of four button ids to a gamepad key code and passes the touch action to the fragment
 * as that key's state, so one listener serves all four buttons.
 */
package cn.elreza.temp.views;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.emulator.R;

/** The select, start, L and R buttons go down and up with the finger, as the gamepad's keys. */
class ButtonTouchListener implements View.OnTouchListener {
    private final VirtualHandleFragment fragment;

    ButtonTouchListener(VirtualHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int keyCode;
        int id = v.getId();
        if (id == R.id.virtual_handle_bt_select) {
            keyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
        } else if (id == R.id.virtual_handle_bt_start) {
            keyCode = KeyEvent.KEYCODE_BUTTON_START;
        } else if (id == R.id.virtual_handle_bt_l) {
            keyCode = KeyEvent.KEYCODE_BUTTON_L1;
        } else if (id == R.id.virtual_handle_bt_r) {
            keyCode = KeyEvent.KEYCODE_BUTTON_R1;
        } else {
            // Other views are not handled; returning false lets the touch go on.
            return false;
        }
        // Masking drops the pointer index bits, so the action compares equal to the plain
        // constants.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // A cancelled touch is sent as up, so the key is not left held down.
        fragment.sendKeyCode(action == MotionEvent.ACTION_CANCEL ? MotionEvent.ACTION_UP : action, keyCode);
        // The button looks pressed only while the finger is down or moving.
        v.setPressed(action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE);
        return true;
    }
}
