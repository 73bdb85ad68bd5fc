/*
 * Adapter that draws the game list as a grid or as a list, taking counts and items from the
 * activity. Grid mode adds one cell after the visible games that serves as an add-game entry.
 * Every row is bound through one helper. Downloaded tasks get a remote icon and, in list mode, an
 * emulator type label. Priority 1 entries get a bundled icon and a name looked up in the
 * activity's name map. refresh has the activity rebuild its data before the views are notified.
 */
package cn.elreza.gamebox.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameTaskInfo;
import cn.elreza.lib.de.TaskInfo;

/**
 * 描述：为游戏列表提供数据的适配器类。
 */
final class GameListAdapter extends BaseAdapter {

	final ActivityMyGame activity;
	
	GameListAdapter(ActivityMyGame activity) {
		this.activity = activity;
	}
	
	/**
	 * 描述：给外部调用，用于更新列表。
	 */
	public final void refresh() {
		// The order matters: the data is rebuilt first, so getCount and getView already see the
		// new state when the view reacts to the notification.
		activity.refreshList();
		super.notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		if (activity.isGridMode()) {
			// 缩略图模式需要有个最后一项作为“添加游戏”按钮
			return activity.getVisibleCount() + 1;
		} else {
			return activity.getVisibleCount();
		}
	}

	@Override
	public final Object getItem(int position) {
		return activity.getItem(position);
	}

	/**
	 * IDs are plain positions, so they shift whenever the data changes.
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		// After a mode switch a recycled view could carry the other mode's holder type in its tag,
		// and the cast below would fail. Dropping convertView forces every row to be inflated
		// again.
		if (activity.showAll) {
			convertView = null;
		}
		
		if (activity.isGridMode()) {
			return initGridItem(position, convertView);
		} else if (activity.isListMode()) {
			return initListItem(position, convertView);
		}
		// If neither mode is active, the view passed in, possibly null, is returned unchanged.
		return convertView;
	}
	
	private View initGridItem(int position, View convertView) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder(this);
			convertView = activity.inflater.inflate(R.layout.item_gridview, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.img_logo);
			holder.nameText = (TextView)convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder)convertView.getTag();
		}
		// A null task at the position equal to the visible count is the trailing add cell. A null
		// task at any other position leaves the cell's old content in place.
		TaskInfo taskInfo = activity.getTaskInfo(position);
		if (taskInfo != null) {
			GameTaskInfo gameInfo = (GameTaskInfo)taskInfo.extra;
			through(taskInfo, gameInfo, holder.icon, holder.nameText, null, true);
		} else if (position == activity.getVisibleCount()) {
			holder.icon.setImageResource(R.drawable.game_add);
			holder.nameText.setText("添加游戏");
		}
		return convertView;
	}

	private View initListItem(int position, View convertView) {
		ListViewHolder holder;
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.item_listview, null);
			holder = new ListViewHolder(this);
			holder.icon = (ImageView)convertView.findViewById(R.id.img_logo);
			holder.nameText = (TextView)convertView.findViewById(R.id.title);
			holder.typeText = (TextView)convertView.findViewById(R.id.game_type);
			holder.moreButton = (TextView)convertView.findViewById(R.id.more);
			holder.maskView = convertView.findViewById(R.id.view_mask);
			holder.overlayLayout = (RelativeLayout)convertView.findViewById(R.id.opt_layout);
			convertView.setTag(holder);
		} else {
			holder = (ListViewHolder)convertView.getTag();
		}
		// 大屏幕显示title覆盖层
		if (activity.isLandscape()) {
			// Both branches set both views, because a recycled row keeps whatever state the
			// previous binding left.
			holder.overlayLayout.setVisibility(View.VISIBLE);
			holder.maskView.setVisibility(View.INVISIBLE);
		} else {
			holder.overlayLayout.setVisibility(View.INVISIBLE);
			holder.maskView.setVisibility(View.VISIBLE);
		}

		TaskInfo taskInfo = (TaskInfo) activity.getTaskInfo(position);
		if (taskInfo != null) {
			GameTaskInfo gameInfo = (GameTaskInfo) taskInfo.extra;
			// Only downloaded games show the type label. Priority 1 entries use GONE so the layout
			// closes the gap.
			if (taskInfo.priority != 1) {
				holder.typeText.setVisibility(View.VISIBLE);
			} else {
				holder.typeText.setVisibility(View.GONE);
			}
			through(taskInfo, gameInfo, holder.icon, holder.nameText, holder.typeText, false);
			// A new listener is created on every bind, so the more button always refers to the
			// position this row now shows.
			holder.moreButton.setOnClickListener(new ListItemClickListener(this, position));
		}
		return convertView;
	}
	
	/**
	 * Fills the icon and name views for one task. For tasks other than priority 1, grid mode loads
	 * the icon from mImageUrl, while list mode sets the type label and then loads the icon even
	 * when there is no info. For example, an SMU_NES game in list mode gets the label FC. typeText
	 * is null for grid cells, and it is only touched when isGrid is false.
	 */
	private void through(TaskInfo taskInfo, GameTaskInfo gameInfo, ImageView iconView, TextView nameText, TextView typeText,
			boolean isGrid) {
		if (taskInfo.priority != 1) {
			String iconUrl = null;
			if (gameInfo != null) {
				iconUrl = gameInfo.mImageUrl;
				nameText.setText(gameInfo.mGameName);
				if (isGrid) {
					activity.imageLoader.displayImage(iconUrl, iconView, activity.imageOptions);
				} else if (gameInfo.mGameSmuType == GameTaskInfo.SMU_MAME4ALL) {
					typeText.setText("街机");
				} else if (gameInfo.mGameSmuType == GameTaskInfo.SMU_MAME4DROID) {
					typeText.setText("高配街机");
				} else if (gameInfo.mGameSmuType == GameTaskInfo.SMU_NES) {
					typeText.setText("FC");
				} else if (gameInfo.mGameSmuType == GameTaskInfo.SMU_SNES) {
					typeText.setText("SFC");
				} else {
					typeText.setText("未知");
				}
			} else {
				nameText.setText("未知");
			}
			// 列表模式在此加载图片，无图片地址时也调用以清除复用行的旧图
			if (!isGrid) {
				activity.imageLoader.displayImage(iconUrl, iconView, activity.imageOptions);
			}
		} else {
			// Priority 1 entries (local roms) always use the bundled icon, with the mapped display name if one
			// exists.
			iconView.setImageResource(R.drawable.iconbottom);
			if (gameInfo != null) {
				// gameNameMap is keyed by mGameName, and its values are cast to GameNameInfo.
				GameNameInfo nameInfo = (GameNameInfo) activity.gameNameMap.get(gameInfo.mGameName);
				if (nameInfo != null) {
					String displayName = nameInfo.displayName;
					nameText.setText(displayName);
				} else {
					nameText.setText(gameInfo.mGameName);
				}
			} else {
				nameText.setText("未知");
			}
		}
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
