/*
 * When the collection page enters edit mode, sets the title bar's menu button to the same
 * background PanelToggleListener uses when it starts editing.
 */
package cn.elreza.gamebox.app.site;

/**
 * 进入编辑模式时更新标题栏按钮
 */
final class DefaultEditModeListener implements EditModeCallback {
    final ActivitySiteManager activity;

    DefaultEditModeListener(ActivitySiteManager activitySiteManager) {
        this.activity = activitySiteManager;
    }

    @Override
    public final void onEditStarted() {
        activity.titleBar.menuButton.setBackgroundResource(2130837555);
    }
}
