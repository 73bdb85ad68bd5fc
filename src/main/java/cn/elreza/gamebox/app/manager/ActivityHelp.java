/*
 * Shows the help page from a bundled HTML asset in a WebView. The screen also offers a link to the
 * beginner guide, a back control handled by HelpBackListener, and a title bar with its own back
 * button.
 */
package cn.elreza.gamebox.app.manager;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.ui.HelpBackListener;
import cn.elreza.gamebox.widget.TitleBar;

/**
 * 帮助界面
 */
public class ActivityHelp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigUtils.init(this);
        setContentView(R.layout.activity_help);

        WebView webView = (WebView) findViewById(R.id.webView);
        TextView helpGuideTextView = (TextView) findViewById(R.id.helpGuide);

        webView.loadUrl("file:///android_asset/helper.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Colour 0 is fully transparent, so the layout behind the WebView shows through the page.
        webView.setBackgroundColor(0);

        helpGuideTextView.setOnClickListener(new HelpGuideClickListener(this));
        findViewById(R.id.help_back).setOnClickListener(new HelpBackListener(this));

        final TitleBar titleBar = new TitleBar(this);
        titleBar.titleView.setText(R.string.help);
        titleBar.showBackButton();
        titleBar.setMenuVisible(false);
    }
}
