/*
 * Holds the child views of one recommendation row, so RecommendAdapter can reuse an inflated row
 * through its tag instead of looking each view up again.
 */
package cn.elreza.gamebox.app.rec;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    final RecommendAdapter adapter;

	AppViewHolder(RecommendAdapter adapter){
    	this.adapter = adapter;
    }
	
    public ImageView icon;

    public TextView nameView;
    
    public TextView sizeView;
    
    public TextView summaryView;


    public TextView actionButton;
}
