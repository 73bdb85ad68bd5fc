/*
 * Keywords pile up through addKeyword and are laid out only when setMode runs, which rebuilds
 * every view from the list. The duration and click listener are read at that moment, so they take
 * effect only if set before setMode.
 */
package cn.elreza.gamebox.app.site;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A cloud of keywords: each keyword added since the last clear becomes a tappable TextView at a
 * random spot of its own row, and setMode shows them, growing in (1) or shrinking in (2).
 */
public class KeywordsFlow extends FrameLayout {
    private final List<String> keywords = new ArrayList<String>();
    private final Random random = new Random();
    private long duration;
    private View.OnClickListener itemClickListener;

    public KeywordsFlow(Context context) {
        super(context);
    }

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void addKeyword(String keyword) {
        keywords.add(keyword);
    }

    /** Removes the keywords and their views. */
    public void clear() {
        keywords.clear();
        removeAllViews();
    }

    public void setMode(int mode) {
        // Drops the views of an earlier call, so repeated setMode calls do not stack copies.
        removeAllViews();
        // Before layout getHeight() is 0, so 480 is used: with 4 keywords each row is 120 px and
        // keyword 2 sits at top 240. An empty list divides by 1 instead of 0.
        int rowHeight = Math.max(getHeight(), 480) / Math.max(keywords.size(), 1);
        for (int i = 0; i < keywords.size(); i++) {
            TextView text = new TextView(getContext());
            text.setText(keywords.get(i));
            // Sizes range from 14 to 23 sp.
            text.setTextSize(14 + random.nextInt(10));
            text.setTextColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
            text.setOnClickListener(itemClickListener);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The left margin falls in [0, width/2). Before layout the width is 0, and the bound
            // of 1 keeps nextInt valid, giving 0.
            params.leftMargin = random.nextInt(Math.max(getWidth() / 2, 1));
            params.topMargin = i * rowHeight;
            addView(text, params);
            // Mode 1 grows from zero size; any other mode shrinks from twice the size.
            float from = mode == 1 ? 0f : 2f;
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(new ScaleAnimation(from, 1f, from, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f));
            animation.addAnimation(new AlphaAnimation(0f, 1f));
            animation.setDuration(duration);
            text.startAnimation(animation);
        }
    }
}
