/*
 * A GL view that draws all the time through a VsGLRenderer and sizes itself by passing its measure
 * specs and scaleType to FBAUtils.measureWindow. Scale type 6 is the default.
 */
package cn.elreza.arc.media;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import cn.elreza.arc.FBAEmulatorActivity;
import cn.elreza.arc.utils.FBAUtils;

/**
 * 实现GLSurfaceView
 */
public class VsGLSurface extends GLSurfaceView {

    private FBAEmulatorActivity activity;
    // 缩放类型，取值见FBAUtils.measureWindow
    protected int scaleType = 6;
    int mOrientation = 0;

	/**
	 * The new value is only used at the next measure pass, because no layout is requested here.
	 */
	public void setScaleType(int scaleType){
		this.scaleType = scaleType;
	}
    public VsGLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new VsGLRenderer(this));

        // Can't grab focus if not focusable and focusable in touch mode
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		// Element 0 is the width and element 1 is the height.
		int[] size = FBAUtils.measureWindow(widthMeasureSpec, heightMeasureSpec, this.scaleType);
		setMeasuredDimension(size[0], size[1]);
	}

    public void setActivity(FBAEmulatorActivity activity) {
        this.activity = activity;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }
}
