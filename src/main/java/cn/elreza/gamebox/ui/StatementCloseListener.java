/*
 * A click handler bound to ActivityStatement; finishing it is the only action, whatever view was
 * clicked.
 */
package cn.elreza.gamebox.ui;

import android.view.View;

/** Closes the statement. */
class StatementCloseListener implements View.OnClickListener {
    private final ActivityStatement statement;

    StatementCloseListener(ActivityStatement statement) {
        this.statement = statement;
    }

    @Override
    public void onClick(View v) {
        statement.finish();
    }
}
