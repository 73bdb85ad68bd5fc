/*
 * Builds each row of the recommended-games list from the activity's appList, filling icon, name,
 * size, summary and an action button. The button's label and icon come from checks in order:
 * installed package, then an existing download task (finished, running or paused), else plain
 * download. Each bound button is put in the activity's viewCache under the game id, tagged with
 * the game and given the activity as click listener.
 */
package cn.elreza.gamebox.app.rec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.game.download.DownloadTask;
import cn.elreza.game.download.GameCleaner;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameInfo;

/**
 * Adapter for the recommended games in ActivityAppRecommend
 */
final class RecommendAdapter extends BaseAdapter{

	final ActivityAppRecommend activity;
	
	public RecommendAdapter(ActivityAppRecommend activity, Context context) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Reassigned on every getView call, so it holds only the holder of the row bound last.
	 */
	AppViewHolder viewHolder = null;
	private LayoutInflater inflater; 
	
	/**
	 * Bounds are set to the minimum size because setCompoundDrawables, unlike its
	 * WithIntrinsicBounds form, draws nothing without bounds.
	 */
	private Drawable loadDrawable(int resId){
		Drawable d = activity.getResources().getDrawable(resId);
		d.setBounds(0,0, d.getMinimumWidth(), d.getMinimumHeight());
		return d;
	}
	@Override
	public final int getCount() {
		return activity.appList.size();
	}

	@Override
	public final Object getItem(int index) {
		return activity.appList.get(index);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.recomm_item_view, null);
			viewHolder = new AppViewHolder(this);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iconIm);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.titleTex);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.sizeTex);
			viewHolder.actionButton = (TextView) convertView.findViewById(R.id.downBn);
			viewHolder.summaryView = (TextView) convertView.findViewById(R.id.introTex);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (AppViewHolder) convertView.getTag();
		}
		
		
		GameInfo gameInfo = (GameInfo)activity.appList.get(position);
		// Lets the activity find the button now showing this game by its id.
		activity.viewCache.put(gameInfo.id, viewHolder.actionButton);
		activity.imageLoader.displayImage(gameInfo.iconUrl, viewHolder.icon, activity.displayOptions);
		viewHolder.nameView.setText(gameInfo.name);
		// Up to 1000 bytes show as bytes, up to 1024000 as K with one decimal (2048 gives "2.0K"),
		// and above that as M (3145728 gives 3145728/1024 = 3072, then /1024.0 = "3.0M").
		if(gameInfo.size<=1000){
			viewHolder.sizeView.setText(gameInfo.size+"B");
		}else if(gameInfo.size>1000&&gameInfo.size<=1024000){
			viewHolder.sizeView.setText(String.format("%.1fK", (double)gameInfo.size/1024.0));
		}else{
			viewHolder.sizeView.setText(String.format("%.1fM", gameInfo.size/1024/1024.0));
		}
		viewHolder.summaryView.setText(gameInfo.description);
		viewHolder.actionButton.setTag(gameInfo);
		viewHolder.actionButton.setOnClickListener(activity);
		final DownloadTask task = activity.gameManager.getDownloadTask(gameInfo);
		if (task != null) {
			task.listener = activity; // the list shown, made anew too, hears the row's download
		}
		
		
		boolean installed = GameCleaner.isInstalled(activity, gameInfo.packageName);
		
		if(installed){
			viewHolder.actionButton.setText("打开");
			viewHolder.actionButton.setCompoundDrawables(null, loadDrawable(R.drawable.icon_quick_default), null, null);
		}else if(null!=task){
			// A task whose current equals total is complete and offers install; otherwise the
			// percent shows with a stop icon while downloading and a resume icon when paused.
			if(task.status.current==task.status.total){
				viewHolder.actionButton.setText("安装");
				viewHolder.actionButton.setCompoundDrawables(null, loadDrawable(R.drawable.btn_start_on), null, null);
			}else if(task.isDownloading()){
				viewHolder.actionButton.setText(task.percent+"%");
				viewHolder.actionButton.setCompoundDrawables(null, loadDrawable(R.drawable.action_stop), null, null);
			}else{
				viewHolder.actionButton.setText(task.percent+"%");
				viewHolder.actionButton.setCompoundDrawables(null, loadDrawable(R.drawable.action_resume), null, null);
			}
		}else{
			viewHolder.actionButton.setText("下载");
			viewHolder.actionButton.setCompoundDrawables(null, loadDrawable(R.drawable.action_stop), null, null);
		}
		
		return convertView;
	}
	
	
	
	
	
	
	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
