/*
 * Asks for the password of a private desk. The Desk to enter arrives as the serializable
 * "deskInfo" extra, which ActivityPrivateRoom sets when quick join picks a password-protected
 * desk. An ActionDialogView holds the prompt with cancel and enter buttons. deskListener is
 * registered with GameManager2 in onCreate and removed in onDestroy.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.Desk;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.ActionDialogView;

/**
 * 输入私密房间密码
 */
public class ActivityEnterPrivateDesk extends WnpBaseActivity {
    /**
     * Null until onCreate reads the extra, and it stays null if the starting intent carries no
     * "deskInfo".
     */
    Desk deskInfo = null;
    EditText passwordEdit;
    TextView hintText;
    private ActionDialogView dialog;
    private EngineListener deskListener = new EnterDeskEngineListener(this);

    /**
     * Takes no arguments and has an empty body, so calling it has no effect.
     */
    static void noOp() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set, so it is available to anything the listeners do once the
        // views exist.
        deskInfo = (Desk) getIntent().getSerializableExtra("deskInfo");
        setContentView(R.layout.layout_enter_password);
        this.passwordEdit = (EditText) findViewById(R.id.enter_password);
        hintText = (TextView) findViewById(R.id.enter_password_hint);
        dialog = new ActionDialogView(this);
        dialog.negativeButton.setText(getString(android.R.string.cancel));
        dialog.messageText.setText(getString(R.string.room_need_password));
        dialog.positiveButton.setText(getString(R.string.enter_room_text));
        dialog.negativeButton.setOnClickListener(new EnterDeskCancelClickListener(this));
        dialog.positiveButton.setOnClickListener(new EnterDeskConfirmClickListener(this));
        GameManager2.getInstance().addListener(deskListener);
    }

    @Override
    public void onDestroy() {
        GameManager2.getInstance().removeListener(deskListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
