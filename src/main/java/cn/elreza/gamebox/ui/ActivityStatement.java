/*
 * Shows the bundled statement page in a centred window of 80% by 95% of the screen with no dimming
 * behind it, and wires three controls to close it. Analytics sessions follow pause and resume.
 */
package cn.elreza.gamebox.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.ko.util.ScreenUtil;

import com.umeng.analytics.MobclickAgent;

public class ActivityStatement extends Activity {

    private WebView webView;
    private LinearLayout container;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        webView = (WebView) findViewById(R.id.statement_webview);
        container = (LinearLayout) findViewById(R.id.container);
        // Editing the window attributes and passing them back through setAttributes applies the
        // size at once. On a 720x1280 screen the window is 576 by 1216 pixels.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtil.getScreenWidth(this) * 80 / 100;
        params.height = ScreenUtil.getScreenHeight(this) * 95 / 100;
        params.gravity = Gravity.CENTER;
        // A zero dim amount together with the cleared FLAG_DIM_BEHIND leaves whatever is behind
        // the window undimmed.
        params.dimAmount = 0;
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
        webView.loadUrl("file:///android_asset/statement.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(0);// 背景色
        webView.getSettings().setBuiltInZoomControls(false);
        TextView close = (TextView) findViewById(R.id.close);
        // Each of the three controls gets its own listener instance of the same type.
        close.setOnClickListener(new StatementCloseListener(this));
        findViewById(R.id.bt_statement_close).setOnClickListener(new StatementCloseListener(this));
        findViewById(R.id.bt_statement_exit).setOnClickListener(new StatementCloseListener(this));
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

}
