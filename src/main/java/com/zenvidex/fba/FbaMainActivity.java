/*
 * Screen activity for the FBA emulator. It inflates the emulator layout and opens the settings
 * screen when asked. It also filters key input: volume keys pass through to the system, Back opens
 * a dialog, and every other key is swallowed. Generic motion events are only logged.
 */
package com.zenvidex.fba;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.elreza.arc.FBAEmulatorActivity;
import cn.elreza.arc.FbaPreferences;
import cn.elreza.arc.Helpers.DialogHelper;
import cn.elreza.arc.media.VsGLSurface;
import cn.elreza.ko.log.Logger;

public class FbaMainActivity extends FBAEmulatorActivity{
	
    private static final Logger LOG = Logger.getLogger(FbaMainActivity.class);

	/**
	 * Kept between key events so that repeated Back presses reuse the open dialog instead of
	 * stacking new ones.
	 */
	private Dialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.emulator);
        // This layout holds its own game surface: the frames and the scaling go to it from now on.
        surfaceView = (VsGLSurface) findViewById(R.id.Surface);
        surfaceView.setKeepScreenOn(true);
        surfaceView.setActivity(this);
        applyParams();
        configuration();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void entrySetting() {
		Intent i = new Intent(this, FbaPreferences.class);
		startActivity(i);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LOG.debug("dispatchKeyEvent: action=" + event.getAction() + ", deviceId=" + event.getDeviceId() + ", keyCode = " + event.getKeyCode() + ", KeyName = " );
		// Volume keys are not consumed; every other key is
		boolean r = true;
		switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_VOLUME_UP:
            r = false;
            break;
        case KeyEvent.KEYCODE_BACK:
        	DialogHelper dHelper=new DialogHelper(this);
        	// A new dialog is created only when none exists yet or the last one has been
        	// dismissed. While one is showing, Back is simply consumed.
        	if(dialog==null || !dialog.isShowing()) {
        		dialog = dHelper.createDialog(1);
        		dialog.show();
        	}
            break;
	    }
		
		return r;
	}
	@Override
 	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		LOG.debug("dispatchGenericMotionEvent: x=" + event.getX() + ", y = " + event.getY());
		// Super is not called, so joystick and mouse motion is logged and then reported as
		// unhandled without reaching any view.
		return false;
	}
}
