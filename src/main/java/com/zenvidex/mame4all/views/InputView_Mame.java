/*
 * loadControls reads the orientation's layout: its type-1 entry sets the design area main, and
 * isShown filters the other entries. fit scales that area into the view and passes the scale and
 * offset to each control, both on load and on a size change. onTouch rebuilds the held mask from
 * every finger on each event; setKeyStates forwards only changes to InputHandler.setTouchKeys,
 * then vibrates and redraws. setMAME4all must come first, because loading, drawing decisions and
 * touches all read mame4all.
 */
package com.zenvidex.mame4all.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.elreza.game.input.InputControl;
import cn.elreza.game.input.InputView;
import cn.elreza.game.util.GameEnvHelper;
import cn.elreza.gamebox.R;
import cn.elreza.lib.util.Utils;

import com.zenvidex.mame4all.MAME4all;
import com.zenvidex.mame4all.input.InputHandler;

import java.util.ArrayList;

/**
 * The arcade's touch keypad over the game, from the controller layout of the orientation: the
 * direction pad, the game's first numofbutton buttons (A, B, X, Y, L, R), coin, start and the
 * menu, the B+X button when the game has it, and the combinations that the key dialog saved for
 * the game. Every touch sends the buttons under the fingers to the input handler.
 */
public class InputView_Mame extends InputView implements View.OnTouchListener {
    /**
     * isShown always shows a control made only of these bits, such as a diagonal UP|LEFT (0x5).
     */
    private static final int DIRECTIONS = InputHandler.UP | InputHandler.DOWN | InputHandler.LEFT | InputHandler.RIGHT;
    private static final int ACTIONS = InputHandler.A | InputHandler.B | InputHandler.X | InputHandler.Y | InputHandler.L | InputHandler.R;
    /**
     * Entry i names bit 1 << i of InputHandler.
     */
    private static final String[] NAMES = {"^", "v", "<", ">", "A", "B", "X", "Y", "L", "R", "COIN", "START"};
    /** The combinations of the key dialog's eight flags, in its order. */
    private static final int[] COMBINATIONS = {
            InputHandler.A | InputHandler.B, InputHandler.A | InputHandler.X,
            InputHandler.B | InputHandler.Y, InputHandler.X | InputHandler.Y,
            InputHandler.A | InputHandler.B | InputHandler.X, InputHandler.B | InputHandler.X | InputHandler.Y,
            ACTIONS & ~(InputHandler.L | InputHandler.R), InputHandler.L | InputHandler.R};
    /**
     * Carries no pad bit: it is never added to the mask and opens the operation window instead.
     */
    private static final int MENU = -1;

    private final ArrayList<InputControl> controls = new ArrayList<InputControl>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF shape = new RectF();
    /**
     * Until a type-1 entry replaces it, the 1x1 size keeps fit from dividing by zero.
     */
    private Rect main = new Rect(0, 0, 1, 1);
    private MAME4all mame4all;
    /**
     * The mask last sent; it drives the pressed look and the change check.
     */
    private int keyStates;

    public InputView_Mame(Context context) {
        super(context);
    }

    public InputView_Mame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView_Mame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMAME4all(MAME4all mame4all) {
        this.mame4all = mame4all;
        setActivity(mame4all);
        setOnTouchListener(this);
        loadControls();
    }

    public int getKeyStates() {
        return keyStates;
    }

    /** Reads the layout again, with the game's buttons and the saved combinations. */
    public void loadControls() {
        // Read on each load, so reloading after a rotation picks the other layout.
        boolean landscape = Utils.getScreenOrientation(mame4all) == Configuration.ORIENTATION_LANDSCAPE;
        // May be null; entry i is the flag for COMBINATIONS[i].
        String[] combinations = GameEnvHelper.loadKeyConfig(mame4all.mPath);
        controls.clear();
        for (InputControl control : InputControl.readLayout(getResources(),
                landscape ? R.raw.controller_landscape : R.raw.controller_portrait)) {
            if (control.getType() == 1) {
                main = control.getOrigRect();
            } else if (isShown(control.getValue(), combinations)) {
                controls.add(control);
            }
        }
        // New controls have no scale yet. On the call from setMAME4all the view may still be 0x0,
        // and onSizeChanged fits them again once it has a size.
        fit(getWidth(), getHeight());
        invalidate();
    }

    private boolean isShown(int value, String[] combinations) {
        // Always shown: the menu, pure directions (diagonals too), coin and start.
        if (value == MENU || (value & ~DIRECTIONS) == 0 || value == InputHandler.COIN || value == InputHandler.START) {
            return true;
        }
        if (Integer.bitCount(value) == 1) {
            // A single action bit is shown by its distance from A. For example, numofbutton = 4
            // shows A, B, X and Y (0 to 3) and hides L (4) and R (5).
            return Integer.numberOfTrailingZeros(value) - Integer.numberOfTrailingZeros(InputHandler.A) < mame4all.numofbutton;
        }
        if (value == (InputHandler.B | InputHandler.X)) {
            return mame4all.bplusx == 1;
        }
        // Bounded by both lengths, so a saved list of any length stays in range; a flag counts
        // when it reads "true", ignoring case and surrounding spaces.
        for (int i = 0; combinations != null && i < combinations.length && i < COMBINATIONS.length; i++) {
            if (COMBINATIONS[i] == value && Boolean.parseBoolean(combinations[i].trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    /** Fits the layout into the view with its shape kept, centred. */
    private void fit(int w, int h) {
        // For example, an 800x480 layout in a 1280x720 view gets min(1.6, 1.5) = 1.5 and becomes
        // 1200x720, so ax = 40 and ay = 0.
        float scale = Math.min((float) w / main.width(), (float) h / main.height());
        // One scale on both axes keeps the layout's shape.
        dx = dy = scale;
        ax = (int) (w - main.width() * scale) / 2;
        ay = (int) (h - main.height() * scale) / 2;
        for (InputControl control : controls) {
            control.setFixData(dx, dy, ax, ay);
        }
    }

    /**
     * For example, A|B (0x30) gives "A+B", but UP|LEFT (0x5) gives "^<", because "+" joins names
     * only when a non-direction bit is present.
     */
    private static String label(int value) {
        if (value == MENU) {
            return "MENU";
        }
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < NAMES.length; i++) {
            if ((value & (1 << i)) != 0) {
                label.append(label.length() > 0 && (value & ~DIRECTIONS) != 0 ? "+" : "").append(NAMES[i]);
            }
        }
        return label.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextAlign(Paint.Align.CENTER);
        for (InputControl control : controls) {
            Rect rect = control.getRect();
            // Lit only when all of its bits are held: A+B lights with both A and B down, even if
            // they come from two separate buttons.
            boolean pressed = control.getValue() != MENU && (keyStates & control.getValue()) == control.getValue();
            paint.setColor(pressed ? 0xc0ffd040 : 0x80404860);
            shape.set(rect);
            canvas.drawRoundRect(shape, rect.height() / 4f, rect.height() / 4f, paint);
            paint.setColor(0xffffffff);
            paint.setTextSize(rect.height() / 3f);
            // The baseline moves down a third of the text size, so the label sits near the
            // vertical centre.
            canvas.drawText(label(control.getValue()), rect.exactCenterX(), rect.exactCenterY() + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        int keys = 0;
        // Rebuilt from every finger each time, so a finger sliding off a button releases it
        // without per-button tracking.
        for (int i = 0; i < event.getPointerCount(); i++) {
            // On UP or CANCEL every finger is skipped and the mask becomes 0. On POINTER_UP only
            // the lifting finger is skipped, because the event still reports it.
            boolean lifting = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex());
            InputControl control = lifting ? null : find(event.getX(i), event.getY(i));
            if (control == null) {
                continue;
            }
            if (control.getValue() != MENU) {
                keys |= control.getValue();
            } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                // Only on a down, so a finger moving over the menu button does not reopen the
                // window.
                mame4all.initOperatorPopWindow(this);
            }
        }
        setKeyStates(keys);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private InputControl find(float x, float y) {
        for (InputControl control : controls) {
            // Where rectangles overlap, the first control in layout order wins; coordinates are
            // truncated to whole pixels.
            if (control.getRect().contains((int) x, (int) y)) {
                return control;
            }
        }
        return null;
    }

    /** Vibrates, when the setting is on, only as a button becomes held. */
    private void setKeyStates(int keys) {
        // Most move events leave the mask unchanged and return here, without sending or redrawing.
        if (keys == keyStates) {
            return;
        }
        // The new bits are keys & ~keyStates. Going from 0x10 to 0x30 leaves 0x20, so it vibrates;
        // going from 0x30 to 0x10 leaves 0, so a release stays silent.
        if ((keys & ~keyStates) != 0 && mame4all.getPrefsHelper().isVibrate()) {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(33);
        }
        keyStates = keys;
        mame4all.getInputHandler().setTouchKeys(keys);
        invalidate();
    }
}
