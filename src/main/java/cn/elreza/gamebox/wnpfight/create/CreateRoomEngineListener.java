package cn.elreza.gamebox.wnpfight.create;

import android.app.Activity;

import cn.elreza.gamebox.wnp.EngineListener;

/** The answer to the desk creation. */
class CreateRoomEngineListener implements EngineListener {
    private final ActivityCreateRoomSecond second;

    CreateRoomEngineListener(ActivityCreateRoomSecond second) {
        this.second = second;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        if (what == 2016) {
            if (arg1 == 0) {
                // The name and password step closes with this one.
                second.setResult(Activity.RESULT_OK);
            }
            ActivityCreateRoomSecond.handleCreateResult(second, arg1, obj);
        }
    }
}
