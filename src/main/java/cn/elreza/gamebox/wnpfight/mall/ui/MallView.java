package cn.elreza.gamebox.wnpfight.mall.ui;

/** The mall screen as its pages see it: a gift chosen shows the orders. */
public interface MallView {
    void showMall();
}
