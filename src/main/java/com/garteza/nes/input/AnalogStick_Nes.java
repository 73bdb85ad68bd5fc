package com.garteza.nes.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.garteza.nes.R;

/**
 * The keypad's stick: a finger that goes down in the stick's area holds it until it lifts. ang is
 * the finger's direction in degrees from the centre (0 straight down, 90 right, 180 up, 270 left),
 * mag its distance over the area's radius (at most 1); beyond the dead zone updateAnalog turns
 * them into the NES direction bits, of eight directions or, when fourWay, of four. The keypad sets
 * deadZone, fourWay and alpha from its settings. The image shows the direction held.
 */
public class AnalogStick_Nes {
    public static final int UP = 0x10;
    public static final int DOWN = 0x20;
    public static final int LEFT = 0x40;
    public static final int RIGHT = 0x80;

    /** Centre, then up and clockwise. */
    private static final int[] STICK_IMAGES = {R.drawable.gamepad_hand_direction_default,
            R.drawable.gamepad_hand_direction_t, R.drawable.gamepad_hand_direction_rt,
            R.drawable.gamepad_hand_direction_r, R.drawable.gamepad_hand_direction_rb,
            R.drawable.gamepad_hand_direction_b, R.drawable.gamepad_hand_direction_lb,
            R.drawable.gamepad_hand_direction_l, R.drawable.gamepad_hand_direction_lt};
    /** The image of each 45-degree sector of ang, from straight down counter-clockwise on screen. */
    private static final int[] SECTOR_IMAGE = {5, 4, 3, 2, 1, 8, 7, 6};
    /** The direction bits of each sector, in the same order. */
    private static final int[] SECTOR_BITS = {DOWN, DOWN | RIGHT, RIGHT, UP | RIGHT, UP, UP | LEFT, LEFT, DOWN | LEFT};

    protected boolean mHide;
    protected Context mm;
    protected Activity nes;
    protected Drawable[] stick_images;
    protected Drawable inner_img, outer_img;
    protected Rect rStickArea = new Rect();
    protected Rect stickPos = new Rect();
    protected float deadZone = 0.1667f;
    protected boolean fourWay;
    protected float mag, ang;
    protected int alpha = 255;
    private int pointerId = -1;

    public AnalogStick_Nes() {
    }

    public void setEmulatorActivity(Activity activity) {
        nes = activity;
        mm = activity;
        Resources res = activity.getResources();
        stick_images = new Drawable[STICK_IMAGES.length];
        for (int i = 0; i < STICK_IMAGES.length; i++) {
            stick_images[i] = res.getDrawable(STICK_IMAGES[i]);
        }
        inner_img = res.getDrawable(R.drawable.stick_default);
        outer_img = res.getDrawable(R.drawable.stick_default_bg);
    }

    public void setStickArea(Rect area) {
        rStickArea.set(area);
        moveKnob(0, 0);
    }

    public int handleMotion(MotionEvent event, int keyStates) {
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (pointerId == -1 && rStickArea.contains((int) event.getX(index), (int) event.getY(index))) {
                pointerId = event.getPointerId(index);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || (action == MotionEvent.ACTION_POINTER_UP && event.getPointerId(index) == pointerId)) {
            release();
            return keyStates;
        }
        int i = pointerId == -1 ? -1 : event.findPointerIndex(pointerId);
        if (i < 0) {
            release();
            return keyStates;
        }
        float dx = event.getX(i) - rStickArea.exactCenterX();
        float dy = event.getY(i) - rStickArea.exactCenterY();
        float radius = Math.max(1, rStickArea.width() / 2f);
        mag = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
        ang = (float) Math.toDegrees(Math.atan2(dx, dy));
        if (ang < 0) {
            ang += 360;
        }
        moveKnob(dx, dy);
        return updateAnalog(keyStates);
    }

    private void release() {
        pointerId = -1;
        mag = 0;
        moveKnob(0, 0);
    }

    /** The knob, a third of the area, follows the finger inside the area. */
    private void moveKnob(float dx, float dy) {
        float radius = rStickArea.width() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        if (distance > radius && distance > 0) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
        }
        int half = rStickArea.width() / 6;
        int x = (int) (rStickArea.exactCenterX() + dx);
        int y = (int) (rStickArea.exactCenterY() + dy);
        stickPos.set(x - half, y - half, x + half, y + half);
    }

    private int sector() {
        if (fourWay) {
            return (int) ((ang + 45f) / 90f) % 4 * 2;
        }
        return (int) ((ang + 22.5f) / 45f) % 8;
    }

    protected int updateAnalog(int keyStates) {
        keyStates &= ~(UP | DOWN | LEFT | RIGHT);
        if (mag >= deadZone) {
            keyStates |= SECTOR_BITS[sector()];
        }
        return keyStates;
    }

    /** 0 while the stick is free or within the dead zone, else the image of the direction held. */
    public int getHandlerState() {
        if (pointerId == -1 || mag < deadZone) {
            return 0;
        }
        return SECTOR_IMAGE[sector()];
    }

    public void draw(Canvas canvas) {
        if (mHide) {
            return;
        }
        Drawable image = stick_images[getHandlerState()];
        image.setBounds(rStickArea);
        image.setAlpha(alpha);
        image.draw(canvas);
    }
}
