/*
 * First step of creating a room: the user enters a room name and a password. A TextWatcher on the
 * name field keeps a clear icon in step with the text. An ActionDialogView asks whether to quit,
 * and its buttons are wired to the confirm and cancel listeners. When a child activity started
 * with request code 0 returns RESULT_OK, this step finishes too.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.widget.ActionDialogView;

/**
 * 创建房间第一步  输入房间名称和密码
 */
public class ActivityCreateRoomFirst extends WnpBaseActivity {
    EditText nameEdit;
    EditText passwordEdit;
    TextView clearIcon;
    private ActionDialogView confirmDialog;
    public View.OnClickListener confirmListener = new CreateFirstConfirmClickListener(this);
    private TextWatcher nameWatcher = new RoomNameWatcher(this);

    /**
     * Trims before measuring, so a name made only of spaces counts as empty and hides the icon;
     * any visible character shows it.
     */
    static void updateClearIconVisibility(ActivityCreateRoomFirst first) {
        if (first.nameEdit.getText().toString().trim().length() > 0) {
            first.clearIcon.setVisibility(View.VISIBLE);
        } else {
            first.clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result, including RESULT_CANCELED from a back press, leaves
        // this step open so the name and password can still be edited.
        if (resultCode == RESULT_OK && requestCode == 0) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_name_password);
        this.nameEdit = (EditText) findViewById(R.id.edit_room_name);
        this.passwordEdit = (EditText) findViewById(R.id.edit_room_password);
        clearIcon = (TextView) findViewById(R.id.icon_clear_name);
        // Hidden at start because the name field begins empty; the watcher added next keeps the
        // icon in sync as the user types.
        clearIcon.setVisibility(View.GONE);
        nameEdit.addTextChangedListener(nameWatcher);
        clearIcon.setOnClickListener(new ClearNameClickListener(this));
        // 初始化对话框
        confirmDialog = new ActionDialogView(this);
        confirmDialog.messageText.setText(getString(R.string.room_goleft_exit_hint));
        confirmDialog.negativeButton.setText(getString(android.R.string.cancel));
        confirmDialog.positiveButton.setText(getString(R.string.quit));
        // The quit button uses the public confirmListener field, so this dialog and any other code
        // holding that field share one listener object.
        confirmDialog.positiveButton.setOnClickListener(this.confirmListener);
        confirmDialog.negativeButton.setOnClickListener(new CreateFirstCancelClickListener(this));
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
