/*
 * Draws the on-screen analog stick and turns its position into GBA direction bits. draw reads the
 * "enableTrackball" preference on each call and either paints one image chosen by the handler
 * state over rStickArea, or paints a knob at stickPos, with an outer ring in landscape.
 * updateAnalog maps the "AnalogDZ" preference to a dead zone, then sets or clears the four
 * direction bits from the stick angle.
 */
package com.garteza.gba.input;

import cn.elreza.lib.util.Utils;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.preference.PreferenceManager;


import com.garteza.nes.input.AnalogStick_Nes;

public class AnalogStick_Gba extends AnalogStick_Nes {

	@Override
	public void draw(Canvas canvas) {
		if (mHide)
			return;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mm);
		boolean isOpenBall = prefs.getBoolean("enableTrackball", false);
		// With the preference off, the whole stick is a single image picked by state, drawn half
		// transparent (alpha 128) in landscape and opaque otherwise.
		if (!isOpenBall) {
			int state = getHandlerState();
			stick_images[state].setBounds(rStickArea);
			if (Utils.getScreenOrientation(nes) == Configuration.ORIENTATION_LANDSCAPE)
				stick_images[state].setAlpha(128);
			else
				stick_images[state].setAlpha(255);
			stick_images[state].draw(canvas);
		} else {
			inner_img.setAlpha(255);
			// The outer ring is only drawn in landscape; there the knob is also drawn at alpha 128
			// after the ring, while in portrait it keeps the 255 set above.
			if (Utils.getScreenOrientation(nes) == Configuration.ORIENTATION_LANDSCAPE) {
				outer_img.setBounds(rStickArea);
				outer_img.setAlpha(128);
				outer_img.draw(canvas);
				inner_img.setAlpha(128);
			}
			inner_img.setBounds(stickPos);
			inner_img.draw(canvas);
		}
	}
	
	@Override
	protected int updateAnalog(int state) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(nes);
		int oDeadZone = prefs.getInt("AnalogDZ", 2);
		
		// A stored value outside 0 to 5 matches no case and leaves deadZone at whatever it held
		// before.
		switch(oDeadZone){
		case 0: 			deadZone = 	0.01f;break;
		case 1: 		deadZone = 	0.05f;break;
		case 2:				deadZone = 	0.1f;	break; 
		case 3: 			deadZone = 	0.15f;break;
		case 4: 			deadZone = 	0.2f;	break;
		case 5: 			deadZone = 	0.3f;	break;
		}
		
		// Below the dead zone the incoming state is returned untouched, so small movements neither
		// set nor clear any direction. For example, AnalogDZ 2 gives 0.1, and a magnitude of 0.08
		// changes nothing.
		if (mag < deadZone)
			return state;
		// map the stick angle to direction bits
		if (ang>=330 || ang<30) {
			// Cardinal directions take 60 degree sectors and diagonals 30. By the Keycodes values,
			// 0x80 is DOWN, 0x10 RIGHT, 0x40 UP and 0x20 LEFT, so an angle of 45 sets DOWN and
			// RIGHT and clears UP and LEFT.
			state |= 0x80;
			state &= ~0x40;
			state &= ~0x20;
			state &= ~0x10;
		} else if (ang>=30 && ang<60) {
			state |= 0x80;
			state |= 0x10;
			state &= ~0x40;
			state &= ~0x20;
		} else if (ang>=60 && ang<120) {
			state |= 0x10;
			state &= ~0x40;
			state &= ~0x80;
			state &= ~0x20;
		} else if (ang>=120 && ang<150) {
			state |= 0x10;
			state |= 0x40;
			state &= ~0x80;
			state &= ~0x20;
		} else if (ang>=150 && ang<210) {
			state |= 0x40;
			state &= ~0x80;
			state &= ~0x20;
			state &= ~0x10;
		} else if (ang>=210 && ang<240) {
			state |= 0x40;
			state |= 0x20;
			state &= ~0x80;
			state &= ~0x10;
		} else if (ang>=240 && ang<300) {
			state |= 0x20;
			state &= ~0x40;
			state &= ~0x80;
			state &= ~0x10;
		} else if (ang>=300 && ang<330) {
			state |= 0x20;
			state |= 0x80;
			state &= ~0x40;
			state &= ~0x10;
		}

		return state;
	}
}
