/*
 * Lets the user type a room number and hands it back to the calling activity. Confirm parses the
 * text and finishes with RESULT_OK and an int "deskId" extra. Cancel finishes with
 * RESULT_CANCELED.
 */
package cn.elreza.gamebox.wnpfight.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.wnpfight.R;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.widget.ActionDialogView;

public class ActivitySearchRoom extends WnpBaseActivity implements View.OnClickListener {
    private ActionDialogView buttonBar;

    private EditText roomIdInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_room);
		roomIdInput = (EditText) findViewById(R.id.et_room_number);
		// The dialog bar supplies the title and both buttons. onClick switches on those buttons'
		// ids, so both clicks are handled by this activity.
		buttonBar = new ActionDialogView(this);
		buttonBar.cancelButton.setText(getString(android.R.string.cancel));
        buttonBar.titleView.setText(getString(R.string.action_join_a_room));
        buttonBar.confirmButton.setText(getString(R.string.action_join_room_confirm));
		buttonBar.confirmButton.setOnClickListener(this);
		buttonBar.cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.action_btn_confirm:
			try {
                String strRoomId = roomIdInput.getText().toString();
                // Blank or whitespace-only input shows a prompt and returns without finishing, so
                // the screen stays open for another try.
                if(strRoomId.trim().length() == 0){
                    Utils.showToast(ActivitySearchRoom.this, getString(R.string.alert_input_room_id), Toast.LENGTH_SHORT);
                    return;
                }
                try{
                    // The trimmed text is parsed, so non-numeric input, or a value beyond int
                    // range such as 9999999999, throws. That lands in the invalid-id toast instead
                    // of finishing.
                    int roomId = Integer.parseInt(strRoomId.trim());
                    Intent data = new Intent();
                    data.putExtra("deskId", roomId);
                    setResult(RESULT_OK, data);
                    finish();
                }catch(NumberFormatException nfe){
                    Utils.showToast(ActivitySearchRoom.this, getString(R.string.alert_invalid_room_id), Toast.LENGTH_SHORT);
                }
			}catch(Throwable e){
				throw e;
			}
			break;
		}
	}
}
