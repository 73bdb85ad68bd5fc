/*
 * Handles the tabs of the sort popup. Two tabs switch between list and grid display, three choose
 * the sort order and four choose the game type filter. Each choice is stored as a group of boolean
 * preferences, with exactly one of them true, and committed before the activity updates its data
 * view. One editor, created along with the listener, is reused for every write.
 */
package cn.elreza.gamebox.app;

import android.content.SharedPreferences;
import android.view.View;

import cn.elreza.gamebox.R;

final class ModeSwitchListener implements View.OnClickListener {

	final ActivityMyGame activity;
	SharedPreferences.Editor editor;
	
	ModeSwitchListener(ActivityMyGame activity) {
		this.activity = activity;
		this.editor = activity.prefs.edit();
	}
	
	private void applyViewMode() {
		// 已加载时只更新布局，否则重新设置适配器
	    if (activity.loaded) {
	      activity.updateGridLayout();
	    } else {
	      activity.setupAdapter();
	    }
	}
	
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.tabSortA:
			activity.selectSortTabA();
			// gridModeIndex holds the mode just tapped and listModeIndex the previous one. For
			// example, tapping A (0) while mode 1 was active makes them differ, so showAll forces
			// fresh row views, the data is updated and list mode is saved. Tapping the current tab
			// clears showAll instead.
			activity.gridModeIndex = 0;
			if (activity.listModeIndex != activity.gridModeIndex) {
				activity.showAll = true;
				activity.updateDataView();
				editor.putBoolean("LISTMODEL", true);
				editor.putBoolean("GRIDMODEL", false);
				editor.commit();
			} else {
				activity.showAll = false;
			}
			// listModeIndex catches up only after the comparison, which lets the next tap detect a
			// change.
			activity.listModeIndex = activity.gridModeIndex;
			// The layout follows the mode just saved.
			applyViewMode();
			break;
		case R.id.tabSortB:
			activity.selectSortTabB();
			activity.gridModeIndex = 1;
			if (activity.listModeIndex != activity.gridModeIndex) {
				activity.showAll = true;
				activity.updateDataView();
				editor.putBoolean("LISTMODEL", false);
				editor.putBoolean("GRIDMODEL", true);
				editor.commit();
			} else {
				activity.showAll = false;
			}
			activity.listModeIndex = activity.gridModeIndex;
			// The layout follows the mode just saved.
			applyViewMode();
			break;
		case R.id.tabSubC:
			// Sort tabs leave exactly one of the three sort flags true. commit writes
			// synchronously, so the flags are stored before the data view updates, and the tab
			// highlight changes last.
			editor.putBoolean("DOWNLOAD_RECENTLY", true);
			editor.putBoolean("NAME_SORT", false);
			editor.putBoolean("RECENT_PLAY", false);
			editor.commit();
			activity.updateDataView();
			activity.selectSubTabC();
			break;
		case R.id.tabSubD:
			editor.putBoolean("DOWNLOAD_RECENTLY", false);
			editor.putBoolean("NAME_SORT", false);
			editor.putBoolean("RECENT_PLAY", true);
			editor.commit();
			activity.updateDataView();
		  	activity.selectSubTabD();
			break;
		case R.id.tabSubE:
			editor.putBoolean("DOWNLOAD_RECENTLY", false);
			editor.putBoolean("NAME_SORT", true);
			editor.putBoolean("RECENT_PLAY", false);
			editor.commit();
			activity.updateDataView();
		  	activity.selectSubTabE();
			break;
		case R.id.tabFilterF:
			// Filter tabs follow the same pattern with four flags, exactly one of which is true
			// after the commit.
			editor.putBoolean("ALL_GAME", true);
			editor.putBoolean("MAME_GAME", false);
			editor.putBoolean("FC_GAME", false);
			editor.putBoolean("SFC_GAME", false);
			editor.commit();
			activity.updateDataView();
		  	activity.selectFilterTabF();
			break;
		case R.id.tabFilterG:
			editor.putBoolean("ALL_GAME", false);
			editor.putBoolean("MAME_GAME", true);
			editor.putBoolean("FC_GAME", false);
			editor.putBoolean("SFC_GAME", false);
			editor.commit();
			activity.updateDataView();
		  	activity.selectFilterTabG();
			break;
		case R.id.tabFilterH:
			editor.putBoolean("ALL_GAME", false);
			editor.putBoolean("MAME_GAME", false);
			editor.putBoolean("FC_GAME", true);
			editor.putBoolean("SFC_GAME", false);
			editor.commit();
			activity.updateDataView();
		  	activity.selectFilterTabH();
			break;
		case R.id.tabFilterI:
			editor.putBoolean("ALL_GAME", false);
			editor.putBoolean("MAME_GAME", false);
			editor.putBoolean("FC_GAME", false);
			editor.putBoolean("SFC_GAME", true);
			editor.commit();
			activity.updateDataView();
		  	activity.selectFilterTabI();
			break;
		default:
			break;
		}
	}

}
