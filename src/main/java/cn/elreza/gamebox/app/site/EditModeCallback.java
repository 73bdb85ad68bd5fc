package cn.elreza.gamebox.app.site;

/**
 * 编辑模式开始
 */
public interface EditModeCallback {
    /**
     * 开始编辑时
     */
    void onEditStarted();
}
