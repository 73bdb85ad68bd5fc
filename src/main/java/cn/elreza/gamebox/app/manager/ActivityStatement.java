/*
 * Shows the bundled statement page in a WebView with two close buttons, one for portrait and one
 * for landscape. Both buttons and the separate close view finish the activity.
 * onConfigurationChanged swaps which of the two buttons is visible when the orientation changes.
 * Any other orientation value leaves them unchanged.
 */
package cn.elreza.gamebox.app.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import cn.elreza.game.util.ConfigUtils;
import cn.elreza.gamebox.R;

/**
 * 声明界面
 */
public class ActivityStatement extends Activity {

    private WebView webView;
    private Button portraitButton;
    private Button landscapeButton;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the orientation from the current resources rather than from newConfig. Landscape
        // shows landscapeButton and hides portraitButton; portrait does the reverse.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeButton.setVisibility(View.VISIBLE);
            portraitButton.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitButton.setVisibility(View.VISIBLE);
            landscapeButton.setVisibility(View.GONE);
        }
    }

    /**
     * onCreate override
     * 
     * @param savedInstanceState
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ConfigUtils.init runs before super.onCreate here, unlike the other screens in this
        // package.
        ConfigUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);

        webView = (WebView) findViewById(R.id.wvStatement);
        portraitButton = (Button) findViewById(R.id.bt_statement_exit);
        // onCreate never sets the two buttons' visibility, so their starting state is whatever the
        // layout declares.
        landscapeButton = (Button) findViewById(R.id.bt_statement_close);

        webView.loadUrl("file:///android_asset/statement.html");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(0);
        webView.getSettings().setBuiltInZoomControls(false);// 隐藏缩放按钮
        landscapeButton.setOnClickListener(new StatementCloseListener(this));
        portraitButton.setOnClickListener(new StatementExitListener(this));
        // The close view shares the landscape button's listener.
        findViewById(R.id.close).setOnClickListener(new StatementCloseListener(this));

    }

}
