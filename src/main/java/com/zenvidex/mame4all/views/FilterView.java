package com.zenvidex.mame4all.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The layer over the game picture that darkens every other line, as a screen's scan lines. */
public class FilterView extends View {
    private final Paint paint = new Paint();

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x30000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int y = 0; y < getHeight(); y += 2) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
