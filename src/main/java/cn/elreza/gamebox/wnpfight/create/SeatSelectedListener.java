package cn.elreza.gamebox.wnpfight.create;

import android.view.View;
import android.widget.AdapterView;

import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** A stake chosen: too few coins for it asks to buy more or pick another. */
class SeatSelectedListener implements AdapterView.OnItemSelectedListener {
    private final ActivityCreateRoomSecond second;

    SeatSelectedListener(ActivityCreateRoomSecond second) {
        this.second = second;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if ((Integer) second.itemList.get(position) > GameManager2.getInstance().getGold()) {
            second.showRetryDialog();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
