package cn.elreza.gamebox.wnpfight.core.cart;

import java.util.ArrayList;
import java.util.List;

/** The hall's notices: the announcements the news list answered. */
public class ShopCart {
    public final List items = new ArrayList();
}
