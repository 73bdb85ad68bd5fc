package com.garteza.nes;

import android.app.Activity;
import android.view.View;

import com.garteza.Emulator;
import com.garteza.GameKeyListener;

/**
 * Host activity for the NES keypad, which pauses through it, checks the operation popup and
 * reaches the input view.
 */
public abstract class NesEmulatorProxy extends Activity implements
	GameKeyListener {
    /**
     * 暂停手柄设置项
     */
    public abstract void initOperatorPopWindow(View v);

    /**
     * 判断菜单是否为空
     * 
     * @return 是否为空
     */
    public abstract boolean checkOperationEqualNull();

    /**
     * 获得实体屏幕控制器
     * 
     * @return 实体屏幕控制器/显示器
     */
    public abstract View getInputView();

    /**
     * 获得模拟器实体
     * 
     * @return 模拟器实体
     */
    public abstract Emulator getEmulator();

    /**
     * 占位条 是否在显示
     * 
     * @return <code>true</code> 占位条显示； <br>
     *         <code>false</code> 占位条关闭
     */
    public abstract boolean isOperationShowing();
}
