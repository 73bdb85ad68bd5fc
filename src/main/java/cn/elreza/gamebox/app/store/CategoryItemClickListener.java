/*
 * Opens the game set tapped in ActivityGameCategory's set grid, by its title and id.
 */
package cn.elreza.gamebox.app.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.elreza.gamebox.data.GameSetDetail;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityGameCategory activity;

    CategoryItemClickListener(ActivityGameCategory activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes appList directly, the same list whose cells CategoryGameAdapter
        // draws, so the tap and the cell agree.
        GameSetDetail set = (GameSetDetail) activity.appList.get(position);
        Intent intent = new Intent(activity, ActivityGameSet.class);
        // The title and id travel under the keys classicName and classicID, so renaming a key must
        // be done where the extras are read as well.
        intent.putExtra("classicName", set.title);
        intent.putExtra("classicID", set.setId);
        activity.startActivity(intent);
    }
}
