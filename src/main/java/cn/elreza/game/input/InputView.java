package cn.elreza.game.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view a touch keypad is drawn on, over the game. bmp is its background image (null when
 * none); ax, ay and dx, dy place the keypad's layout in the view: offset and scale.
 */
public class InputView extends ImageView {
    protected Bitmap bmp;
    protected int ax, ay;
    protected float dx = 1, dy = 1;
    protected Activity activity;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bmp = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
