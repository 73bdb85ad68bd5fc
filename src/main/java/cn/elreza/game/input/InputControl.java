package cn.elreza.game.input;

import android.content.res.Resources;
import android.graphics.Rect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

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

    /** Reads a layout file: one control a line, comma-separated, anything after a '/' ignored. */
    public static ArrayList<InputControl> readLayout(Resources res, int rawId) {
        ArrayList<InputControl> controls = new ArrayList<InputControl>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(rawId)))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int comment = line.indexOf('/');
                String[] fields = (comment < 0 ? line : line.substring(0, comment)).split(",");
                if (fields.length >= 6) {
                    int[] values = new int[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        values[i] = Integer.parseInt(fields[i].trim());
                    }
                    controls.add(new InputControl(values, true));
                }
            }
        } catch (IOException e) {
            controls.clear();
        }
        return controls;
    }
}
