/*
 * Sorts tasks newest first by the mDate of the GameTaskInfo each task carries in extra. Every
 * extra must be a non-null GameTaskInfo.
 */
package cn.elreza.gamebox.app;

import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import java.util.Comparator;

/**
 * 描述：按照日期倒序排序的排序器。
 */
final class DateComparator implements Comparator {

	final ActivityMyGame activity;
	
	DateComparator(ActivityMyGame activity) {
		this.activity = activity;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
    	TaskInfo info1 = (TaskInfo)o1;
    	TaskInfo info2 = (TaskInfo)o2;
    	GameTaskInfo gameInfo1 = (GameTaskInfo)info1.extra;
    	GameTaskInfo gameInfo2 = (GameTaskInfo)info2.extra;
    	if (gameInfo1.mDate == gameInfo2.mDate) {
    		return 0;
    	}
    	// A smaller date on the left returns 1 and so sorts later: dates 5 and 9 give 1, and 9 and
    	// 5 give -1.
    	return (gameInfo1.mDate - gameInfo2.mDate < 0L) ? 1 : -1;
	}

}
