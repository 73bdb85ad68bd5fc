/*
 * Shows the game help page from a bundled HTML asset in a transparent WebView with JavaScript on.
 * It also builds an action dialog view whose content is hidden, leaving its title and a confirm
 * button wired to ActionDialogClickListener.
 */
package cn.elreza.gamebox.wnpfight;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import cn.elreza.gamebox.wnpfight.widget.ActionDialogClickListener;
import cn.elreza.gamebox.wnpfight.widget.ActionDialogView;

/**
 * 文件描述：wnp游戏指导界面
 */
public class ActivityWnpHelp extends WnpBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearRestartFlag();
        setContentView(2130903188);
        WebView webView = (WebView)findViewById(R.id.help_webview);
        webView.loadUrl("file:///android_asset/help_kof97.html");
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode zooms the page out to fit the view width.
        webView.getSettings().setLoadWithOverviewMode(true);
        // Color 0 is fully transparent, so the activity background shows behind the page.
        webView.setBackgroundColor(0);
        ActionDialogView view = new ActionDialogView(this);
        view.titleText.setText(2131296892);
        // Only the title and confirm button stay visible.
        view.contentView.setVisibility(View.GONE);
        view.confirmButton.setOnClickListener(new ActionDialogClickListener(view));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
