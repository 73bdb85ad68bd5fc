package cn.elreza.gamebox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * The beginner's guide, opened from the help screen: its pages one after another, each tap shows
 * the next, and a tap on the last one closes the guide.
 */
public class ActivityGuide extends Activity implements View.OnClickListener {
    private static final int[] PAGES = {R.drawable.guidepage1, R.drawable.guidepage2, R.drawable.guidepage3};

    private ImageView pageView;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (savedInstanceState != null) {
            page = savedInstanceState.getInt("page"); // made anew (the device turned), on the page shown
        }
        pageView = new ImageView(this);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setImageResource(PAGES[page]);
        pageView.setOnClickListener(this);
        setContentView(pageView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
    }

    @Override
    public void onClick(View v) {
        page++;
        if (page < PAGES.length) {
            pageView.setImageResource(PAGES[page]);
        } else {
            finish();
        }
    }
}
