/*
 * Base activity for the fight module that reports pause and resume to the MobclickAgent analytics
 * agent and forwards lifecycle events to the GameManager2 singleton. The bit flags in mFlagCheck
 * decide which forwarding happens. Bit value 1 turns on the restart check in onResume, and bit
 * value 2 turns on the foreground notice in onStart and the background notice in onStop.
 * Subclasses can clear either bit through the two final helpers to opt out of that check.
 */
package cn.elreza.gamebox.wnpfight;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.lib.util.DeviceUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 格斗之王模块Activity父类
 */

public class WnpBaseActivity extends FragmentActivity {

    private static final String TAG = WnpBaseActivity.class.getSimpleName();
    // 位1: 检查应用重启; 位2: 检查前后台切换
    protected int mFlagCheck = 3;

    /**
     * mFlagCheck starts at 3, so both checks are on; clearing bit value 1 leaves 2, and clearing
     * both bits leaves 0, which silences every GameManager2 call below.
     */
    protected final void clearRestartFlag() {
        mFlagCheck &= (~1);
    }

    protected final void clearForegroundFlag() {
        mFlagCheck &= (~2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy (){
        super.onDestroy();
    }

    @Override
    protected void onPause (){
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume (){
        super.onResume();
        MobclickAgent.onResume(this);
        
        if ((mFlagCheck & 1) != 0) {
            GameManager2.getInstance().checkAppRestarted();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if ((mFlagCheck & 2) != 0) {
            GameManager2.getInstance().onAppForeground();
            
        }
    }
    
    @Override
    protected void onStop() {
        if ((mFlagCheck & 2) != 0) {
            boolean screenOn = DeviceUtil.isScreenOn(this);
            // Background is reported only when the screen is off at stop time; a stop with the
            // screen still on sends nothing to the game manager.
            if (!screenOn) {
                GameManager2.getInstance().onAppBackground();
            }
        }
        super.onStop();
    }
}
