/*
 * Holds one game's display name, sort index and remark. The list adapter reads these from the
 * activity's gameNameMap.
 */
package cn.elreza.gamebox.app;

/**
 * 描述：保存游戏的显示名称等信息。
 */
public final class GameNameInfo {
	public int sortIndex;
	public String displayName;
	public String remark;
	final ActivityMyGame activity;

	public GameNameInfo(ActivityMyGame activity) {
		this.activity = activity;
	}
}
