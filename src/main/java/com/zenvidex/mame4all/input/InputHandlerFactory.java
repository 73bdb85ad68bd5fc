package com.zenvidex.mame4all.input;

import com.zenvidex.mame4all.Mame4allProxy;

/** Makes the pad of an arcade screen. */
public class InputHandlerFactory {
    public static InputHandler createInputHandler(Mame4allProxy activity) {
        return new InputHandler(activity);
    }
}
