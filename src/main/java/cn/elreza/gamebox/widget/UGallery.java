package cn.elreza.gamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that moves exactly one item per fling instead of coasting by velocity.
 */
public class UGallery extends Gallery {

    public UGallery(Context context) {
        super(context);
    }

    public UGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A fling that ends to the right of where it started sends D-pad left, so the previous item is
     * selected; otherwise it sends D-pad right. Velocity is ignored, and the fling is always
     * consumed.
     */
    @Override
    public boolean onFling(MotionEvent start, MotionEvent e, float velocityX, float velocityY) {
        boolean right = e.getX() > start.getX();
        onKeyDown(right ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
