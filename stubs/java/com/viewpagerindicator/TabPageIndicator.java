/*
 * Stand-in for the ViewPagerIndicator library's TabPageIndicator (README): a row of tabs, one per
 * page title of the pager's adapter. A tap on a tab shows its page; the indicator listens to the
 * pager, marks the tab of the page shown and passes the pager's events on to its own listener.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
        // the tabs share the row's width
        setFillViewport(true);
    }

    /**
     * With no adapter on the pager, this stub fails with a NullPointerException, where the library
     * throws IllegalStateException; it also lacks the library's early return when the same pager
     * is set again.
     */
    public void setViewPager(ViewPager view) {
        pager = view;
        view.setOnPageChangeListener(this);
        tabs.removeAllViews();
        PagerAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 12, 8, 12);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        mark(view.getCurrentItem());
    }

    /**
     * Called before setViewPager, this stub gives a NullPointerException, where the library throws
     * IllegalStateException.
     */
    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
        mark(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private void mark(int item) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == item ? Color.rgb(255, 128, 0) : Color.DKGRAY);
            tab.setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mark(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
