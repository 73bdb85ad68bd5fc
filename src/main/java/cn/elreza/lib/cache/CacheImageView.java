/*
 * An ImageView that shows the picture at a URL through the image loader, which keeps it cached in
 * memory and on disk.
 */
package cn.elreza.lib.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CacheImageView extends ImageView {
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

    private int resIdDefault, resIdError, resIdLoading;

    public CacheImageView(Context context) {
        super(context);
    }

    public CacheImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the picture into this view. mode tells an icon (0) from a full-width picture (2); both
     * load the same way, the view's own size and scale type deciding how it shows.
     */
    public void loadImage(String url, int mode) {
        ImageLoader.getInstance().displayImage(url, this, new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
                .showImageForEmptyUri(resIdDefault).showImageOnFail(resIdError).showImageOnLoading(resIdLoading).build());
    }

    /** The pictures shown for no URL, for a failed load and while loading (0: none). */
    public void setResIdDefault(int resId) {
        resIdDefault = resId;
    }

    public void setResIdError(int resId) {
        resIdError = resId;
    }

    public void setResIdLoading(int resId) {
        resIdLoading = resId;
    }
}
