package cn.elreza.gamebox;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/** The main screen's tab content: the tab's own screen opens above it. */
class EmptyTabContent implements TabHost.TabContentFactory {
    private final Context context;

    EmptyTabContent(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        return new View(context);
    }
}
