/*
 * Inflates the game_keys layout into this RelativeLayout and collects its eight action buttons. It
 * dims their backgrounds and routes their touches through one KeyTouchListener built with this
 * view. The status listener is kept in a package-visible field.
 */
package cn.elreza.temp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.elreza.emulator.R;

public class GameKeysView extends RelativeLayout
											{
	
	View mKeyViews[];
	IGameKeyStatusChangeListener mKeyStatusChangeListener;
	
	public GameKeysView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView( context );
	}

	public GameKeysView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView( context );
	}

	public GameKeysView(Context context) {
		super(context);
		initView( context );
	}
	
	private void initView( Context context ) {
		LayoutInflater.from(context).inflate(R.layout.game_keys, this);
		
		// Slots 0-7 hold the a, b, x, y, xy, by, xa and ba buttons; a missing id leaves null and
		// fails in the loops below.
		mKeyViews = new View[8];
		mKeyViews[0] = findViewById(R.id.game_key_bt_a);
		mKeyViews[1] = findViewById(R.id.game_key_bt_b);
		mKeyViews[2] = findViewById(R.id.game_key_bt_x);
		mKeyViews[3] = findViewById(R.id.game_key_bt_y);
		mKeyViews[4] = findViewById(R.id.game_key_bt_xy);
		mKeyViews[5] = findViewById(R.id.game_key_bt_by);
		mKeyViews[6] = findViewById(R.id.game_key_bt_xa);
		mKeyViews[7] = findViewById(R.id.game_key_bt_ba);
		
		
		for(int i = 0, len = mKeyViews.length; i < len; i++) {
			// Each button must have a background, or this throws NullPointerException.
			mKeyViews[i].getBackground().setAlpha(100);
		}
		
		// This one instance serves all eight buttons.
		KeyTouchListener keyTouchListener = new KeyTouchListener(this);
		
		for(View keyView : mKeyViews) {
			keyView.setOnTouchListener(keyTouchListener);
		}
	}

	private void changeGameType() {
		
	}

	public IGameKeyStatusChangeListener getKeyStatusChangeListener() {
		return mKeyStatusChangeListener;
	}

	public void setKeyStatusChangeListener(
			IGameKeyStatusChangeListener keyStatusChangeListener) {
		mKeyStatusChangeListener = keyStatusChangeListener;
	}
	
	

	public interface IGameKeyStatusChangeListener {

		void onKeyStatusChange(int keyCode, int keyStatus);
	}
}
