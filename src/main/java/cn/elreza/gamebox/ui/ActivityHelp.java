/*
 * Shows the bundled help page from the app's assets in a transparent WebView under a titled bar,
 * with a back control, and reports pause and resume to analytics.
 */
package cn.elreza.gamebox.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.widget.TitleBar;

import com.umeng.analytics.MobclickAgent;

public class ActivityHelp extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        WebView webView = (WebView) findViewById(R.id.webView);
        TextView back = (TextView) findViewById(R.id.help_back);
        webView.loadUrl("file:///android_asset/helper.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Colour 0 is fully transparent, so the layout's background shows behind the page.
        webView.setBackgroundColor(0);
        back.setOnClickListener(new HelpBackListener(this));
        // the shared layout's guide line, which only the manager's help opens
        findViewById(R.id.helpGuide).setVisibility(View.GONE);

        // The title text is set before init and bindEvents run.
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.titleText.setText(R.string.help);
        mTitleBar.init();
        mTitleBar.bindEvents();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
