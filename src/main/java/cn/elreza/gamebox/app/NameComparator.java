/*
 * Sorts tasks by the mGameName of each task's GameTaskInfo, using the default locale's Collator,
 * so the order follows locale rules rather than raw character codes.
 */
package cn.elreza.gamebox.app;

import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;

/**
 * 描述：按照名称排序的排序器。
 */
final class NameComparator implements Comparator {
	
	final ActivityMyGame activity;
	Collator collator;
	
	NameComparator(ActivityMyGame activity) {
		this.activity = activity;
		this.collator = Collator.getInstance();
	}
	
    @Override
    public final int compare(Object o1, Object o2) {  
    	TaskInfo info1 = (TaskInfo)o1;
    	TaskInfo info2 = (TaskInfo)o2;
    	GameTaskInfo gameInfo1 = (GameTaskInfo)info1.extra;
    	GameTaskInfo gameInfo2 = (GameTaskInfo)info2.extra;
		// Keys are built on every comparison. A null name yields a null key from Collator, and the
		// pair then compares as equal.
		CollationKey key1 = collator.getCollationKey(gameInfo1.mGameName);  
		CollationKey key2 = collator.getCollationKey(gameInfo2.mGameName);  
        if (key1 == null || key2 == null) {
            return 0;
        }  
        return key1.compareTo(key2);  
    } 

}
