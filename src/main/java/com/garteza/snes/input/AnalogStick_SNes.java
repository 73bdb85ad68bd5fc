/*
 * Draws the on-screen stick for the SNES keypad and turns its deflection into direction bits. Each
 * call to draw reads the trackball preference and then draws either a knob at stickPos, with an
 * outer ring in landscape, or one image per stick state over the whole stick area. Both are half
 * transparent in landscape. Each call to updateAnalog reads the dead-zone preference. Once the
 * inherited mag reaches it, the inherited ang picks one or two of four direction bits and clears
 * the rest.
 */
package com.garteza.snes.input;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

import cn.elreza.lib.util.Utils;

import com.garteza.nes.input.AnalogStick_Nes;

public class AnalogStick_SNes extends AnalogStick_Nes {

    @Override
    public void draw(Canvas canvas)
    {
        if (mHide)
            return;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mm);
        boolean bUseTrackball = sharedPreferences.getBoolean("snes_enableTrackball", false);
        if (bUseTrackball) // draw the inner knob, plus the outer ring in landscape
        {
            // The knob is opaque in portrait, where no ring is drawn, and drops to alpha 128 in
            // landscape once the ring has been drawn.
            inner_img.setAlpha(255);
            if (Utils.getScreenOrientation(nes) == Configuration.ORIENTATION_LANDSCAPE) {
                outer_img.setBounds(rStickArea);
                outer_img.setAlpha(128);
                outer_img.draw(canvas);
                inner_img.setAlpha(128);
            }
            inner_img.setBounds(stickPos);
            inner_img.draw(canvas);
        }
        else
        {
            // The handler state indexes stick_images, so the image shown follows the stick's
            // state, and it always covers rStickArea rather than following stickPos.
            int handlerState = getHandlerState();
            stick_images[handlerState].setBounds(rStickArea);

            if (Utils.getScreenOrientation(nes) == Configuration.ORIENTATION_LANDSCAPE) {
                stick_images[handlerState].setAlpha(128);
            } else {
                stick_images[handlerState].setAlpha(255);
            }

            stick_images[handlerState].draw(canvas);
        }
    }

    @Override
    protected int updateAnalog(int keystates)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(nes);

        // Preference values 0 to 5 pick a dead zone from 0.01 to 0.3, and the default of 2 gives
        // 0.1. Any other value leaves deadZone as it was.
        switch (sharedPreferences.getInt("snes_AnalogDZ", 2)) {
            case 0:
                deadZone = 0.01f;
                break;
            case 1:
                deadZone = 0.05f;
                break;
            case 2:
                deadZone = 0.1f;
                break;
            case 3:
                deadZone = 0.15f;
                break;
            case 4:
                deadZone = 0.2f;
                break;
            case 5:
                deadZone = 0.3f;
                break;
        }


        // Below the dead zone the incoming bits pass through untouched, so a resting stick neither
        // sets nor clears direction bits.
        if (mag >= deadZone)
        {
            // map the stick angle sector to direction key bits, clearing the opposing ones
            if (ang >= 330F || ang < 30F) {
                // 0x400 and 0x800 sit at opposite angles, as do 0x100 and 0x200. Straight sectors
                // span 60 degrees and diagonal ones 30, so ang 45 sets 0x400|0x100. A sector
                // includes its lower bound, so ang 30 lands here in the diagonal. This first
                // sector wraps past 360.
                keystates = keystates | 0x400;
                keystates = keystates & ~0x800;
                keystates = keystates & ~0x200;
                keystates = keystates & ~0x100;
            } else if (ang >= 30F && ang < 60F) {
                keystates = keystates | 0x400 | 0x100;
                keystates = keystates & ~0x800;
                keystates = keystates & ~0x200;
            } else if (ang >= 60F && ang < 120F) {
                keystates = keystates | 0x100;
                keystates = keystates & ~0x800;
                keystates = keystates & ~0x400;
                keystates = keystates & ~0x200;
            } else if (ang >= 120F && ang < 150F) {
                keystates = keystates | 0x100 | 0x800;
                keystates = keystates & ~0x400;
                keystates = keystates & ~0x200;
            } else if (ang >= 150F && ang < 210F) {
                keystates = keystates | 0x800;
                keystates = keystates & ~0x400;
                keystates = keystates & ~0x200;
                keystates = keystates & ~0x100;
            } else if (ang >= 210F && ang < 240F) {
                keystates = keystates | 0x800 | 0x200;
                keystates = keystates & ~0x400;
                keystates = keystates & ~0x100;
            } else if (ang >= 240F && ang < 300F) {
                keystates = keystates | 0x200;
                keystates = keystates & ~0x800;
                keystates = keystates & ~0x400;
                keystates = keystates & ~0x100;
            } else if (ang >= 300F && ang < 330F) {
                keystates = keystates | 0x200 | 0x400;
                keystates = keystates & ~0x800;
                keystates = keystates & ~0x100;

            }

        }

        // A negative angle matches no sector, so the bits also come back unchanged.
        return keystates;
    }


}
