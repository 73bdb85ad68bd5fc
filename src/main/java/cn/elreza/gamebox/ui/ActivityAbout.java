/*
 * Shows the about screen: a panel sized to 80% by 95% of the screen, the app name followed by its
 * version name, a clickable "most used" label, a linked site address, and a close control.
 * Analytics sessions are paused and resumed with the activity's own lifecycle.
 */
package cn.elreza.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.ko.util.ScreenUtil;
import cn.elreza.lib.util.Utils;

import com.umeng.analytics.MobclickAgent;

public class ActivityAbout extends Activity {
    private LinearLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView versionText = (TextView) findViewById(R.id.aLabelVersion);
        TextView closeButton = (TextView) findViewById(R.id.closeButton);
        contentLayout = (LinearLayout) findViewById(R.id.aLayoutContent);
        int width = ScreenUtil.getScreenWidth(this);
        int height = ScreenUtil.getScreenHeight(this);
        // On a 1080x1920 screen the panel is 1080*80/100 = 864 by 1920*95/100 = 1824 pixels. The
        // params are FrameLayout ones, which assumes the panel sits in a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width * 80 / 100, height * 95 / 100);
        contentLayout.setLayoutParams(params);
        versionText.setText(getString(R.string.cached_app_name) + Utils.getVersionName(this));
        TextView mostUse = (TextView) findViewById(R.id.aLabelMostUse);
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.mostUse));
        URLSpan span = new URLSpan("");
        // The whole label text is spanned so it draws as a link. The span's URL is empty and no
        // movement method is set, so taps are handled by the click listener set next.
        spannableString.setSpan(span, 0, getResources().getString(R.string.mostUse).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mostUse.setText(spannableString);
        mostUse.setOnClickListener(new LinkClickListener(this));
        TextView officalSite = (TextView) findViewById(R.id.aLabelOffical);
        // Html.fromHtml turns the anchor into a URLSpan; the LinkMovementMethod set next is what
        // makes tapping it open the address.
        officalSite.setText(Html.fromHtml("官网：<a href='http://gamesite.example'>http://gamesite.example</a>"));
        officalSite.setMovementMethod(LinkMovementMethod.getInstance());
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume so the analytics library can time each visit.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
