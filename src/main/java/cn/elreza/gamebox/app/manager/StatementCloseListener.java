/*
 * Closes the statement screen by finishing ActivityStatement. It serves both the landscape button
 * and the separate close view.
 */
package cn.elreza.gamebox.app.manager;

import android.view.View;

/**
 * 规则申明关闭事件
 */
final class StatementCloseListener implements View.OnClickListener {
    
    final ActivityStatement statementActivity;

    StatementCloseListener(ActivityStatement statement) {
        statementActivity = statement;
    }

    /**
     * 关闭界面
     * @param v View
     */
    @Override
    public final void onClick(View v) {
        statementActivity.finish();
    }
}
