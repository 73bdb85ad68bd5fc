package cn.elreza.gamebox.ui;

/**
 * The object the events page reaches as "ko". The page's calls are not known, so it offers none;
 * it keeps the screen it belongs to.
 */
class MyJsBridge {
    final ActivityMyActivity activity;

    MyJsBridge(ActivityMyActivity activity) {
        this.activity = activity;
    }
}
