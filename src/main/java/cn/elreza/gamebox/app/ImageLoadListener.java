package cn.elreza.gamebox.app;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cn.elreza.gamebox.data.GameTaskInfo;

/**
 * Universal Image Loader callback that reports the outcome of one icon load to the activity. It
 * passes along the game, URL and list position captured when it was created. Every outcome reaches
 * the activity through the single method onGameIconLoaded, and completion is the only case that
 * carries the loaded bitmap.
 */
final class ImageLoadListener extends SimpleImageLoadingListener {

	final ActivityMyGame activity;
	private final GameTaskInfo gameInfo;
	private final String imageUrl;
	private final int position;
	
	ImageLoadListener(ActivityMyGame activity, GameTaskInfo gameInfo, String imageUrl, int position) {
		this.activity = activity;
		this.gameInfo = gameInfo;
		this.imageUrl = imageUrl;
		this.position = position;
	}
	
	@Override
	public final void onLoadingFailed(String uri, View view, FailReason reason) {
		// A failed or cancelled load reports a null bitmap to the activity.
		activity.onGameIconLoaded(gameInfo, null, imageUrl, position);
	}

	@Override
	public final void onLoadingCancelled(String uri, View view) {
		activity.onGameIconLoaded(gameInfo, null, imageUrl, position);
	}

	@Override
	public final void onLoadingComplete(String uri, View view, Bitmap bmp) {
		activity.onGameIconLoaded(gameInfo, bmp, imageUrl, position);
	}
}
