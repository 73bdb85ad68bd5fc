package cn.elreza.gamebox.ui;

import android.webkit.WebChromeClient;

/** The events page's chrome: the WebView's plain dialogs and progress. */
class MyWebChromeClient extends WebChromeClient {
    MyWebChromeClient(ActivityMyActivity activity) {
    }
}
