package com.zenvidex.mame4all.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.elreza.game.input.InputView;

import com.zenvidex.mame4all.MAME4all;

/** The arcade's touch keypad over the game. */
public class InputView_Mame extends InputView {
    private MAME4all mame4all;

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
    }
}
