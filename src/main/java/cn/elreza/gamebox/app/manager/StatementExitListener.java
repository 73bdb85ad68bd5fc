/*
 * Closes the statement screen by finishing ActivityStatement when the portrait button is tapped,
 * the same action as StatementCloseListener.
 */
package cn.elreza.gamebox.app.manager;

import android.view.View;

/**
 * 默认退出事件
 */
final class StatementExitListener implements View.OnClickListener {
    
    final ActivityStatement statementActivity;

    StatementExitListener(ActivityStatement statement) {
        statementActivity = statement;
    }

    /**
     * 关闭界面
     * @param v view
     */
    @Override
    public final void onClick(View v) {
        statementActivity.finish();
    }
}
