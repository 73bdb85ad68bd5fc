/*
 * A horizontal scroll view that lets its first child be dragged past either end and slides it back
 * when the finger lifts. Move events scroll by the finger's delta. Once the scroll position sits
 * at 0 or at the far end, the child's layout is shifted by the same delta and its resting bounds
 * are saved; on release the child is laid out at those bounds again with a short translate
 * animation.
 */
package cn.elreza.gamebox.wnpfight.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

/**
 * 弹性水平滑动控件_回弹
 */
public class ElasticHScrollView extends HorizontalScrollView {
    //记录item原始的边界
    private Rect originalBounds = new Rect();
    private float downX;
    private View child;

    public ElasticHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        //获取子View
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no child, touch handling is left entirely to HorizontalScrollView.
        if (child == null) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // dx is the finger travel since the last event, reversed: a move from x 100 to x
                // 90 gives dx 10, which scrolls the content 10 pixels right.
                int dx = (int) (downX - ev.getX());
                scrollBy(dx, 0);
                downX = ev.getX();

                //判断是否需要回弹，当滚动到最左端或最右端时
                int width = child.getMeasuredWidth() - getWidth();
                int scrollX = getScrollX();
                boolean needAnimation = false;
                if (scrollX == 0 || scrollX == width) {
                    needAnimation = true;
                }

                if (needAnimation) {
                    // Bounds are saved only on the first edge move of a drag, so they keep the
                    // resting position however far the child is pushed.
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                    child.layout(child.getLeft() - dx, child.getTop(),
                            child.getRight() - dx, child.getBottom());
                }
                // The move has been scrolled here, so the base class does not scroll it again.
                return true;
            }

            case MotionEvent.ACTION_UP:{
                //手指抬起时回弹至原来位置
                boolean needAnimation = !originalBounds.isEmpty();
                if (needAnimation) {
                    // The animation runs from the child's current left to the saved left. The
                    // layout is reset right after, and the bounds are emptied so the next drag
                    // records them afresh.
                    TranslateAnimation animation = new TranslateAnimation(child.getLeft(),
                            originalBounds.left, 0, 0);
                    animation.setDuration(500);
                    child.startAnimation(animation);

                    child.layout(originalBounds.left, originalBounds.top, originalBounds.right,
                            originalBounds.bottom);
                    originalBounds.setEmpty();
                }
                break;
            }

        }

        return super.onTouchEvent(ev);
    }

}
