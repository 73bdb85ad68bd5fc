package cn.elreza.gamebox.app;

import android.graphics.Bitmap;

import cn.elreza.gamebox.data.GameTaskInfo;

final class ImageLoadListener implements com.a.a.b.a.d {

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
	public final void a() {
		// Both no-argument callbacks report a null bitmap to the activity.
		activity.onGameIconLoaded(gameInfo, null, imageUrl, position);
	}

	@Override
	public final void b() {
		activity.onGameIconLoaded(gameInfo, null, imageUrl, position);
	}

	@Override
	public final void a(Bitmap bmp) {
		// Only this callback passes a real bitmap; position lets the activity match it to its row.
		activity.onGameIconLoaded(gameInfo, bmp, imageUrl, position);
	}
}
