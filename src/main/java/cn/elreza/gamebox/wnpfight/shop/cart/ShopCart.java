package cn.elreza.gamebox.wnpfight.shop.cart;

import java.util.ArrayList;
import java.util.List;

/** The mall's orders: the gifts the user chose to buy. */
public class ShopCart {
    public final List items = new ArrayList();
}
