package cn.elreza.game.input;

import android.graphics.Rect;

/**
 * One element of a touch keypad, from one line of its layout file: type, value, left, top, right,
 * bottom, in layout units. Type 1 is the layout's whole area, 3 a button, 8 the stick's area; the
 * value is the button's key bits (-1 the menu, -2 leaving the game). The view scales and moves
 * the layout with setFixData.
 */
public class InputControl {
    private final int type;
    private final int value;
    private final Rect origRect;
    private final Rect rect = new Rect();

    public InputControl(int[] values, boolean fromLayout) {
        type = values[0];
        value = values[1];
        origRect = new Rect(values[2], values[3], values[4], values[5]);
        rect.set(origRect);
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public Rect getOrigRect() {
        return origRect;
    }

    public Rect getRect() {
        return rect;
    }

    public void setFixData(float scaleX, float scaleY, int offX, int offY) {
        rect.set((int) (origRect.left * scaleX) + offX, (int) (origRect.top * scaleY) + offY,
                (int) (origRect.right * scaleX) + offX, (int) (origRect.bottom * scaleY) + offY);
    }
}
