package cn.elreza.gamebox.wnpfight.mall.ui;

import com.google.gson.Gson;

import java.util.List;

/** A gift of the mall: its id, name and price; the order's payment state once ordered. */
public class GiftItem {
    public String id, name;
    public int price;
    public String payState;

    /** The gift list as the portal answers it: {"gifts":[{id, name, price}]}. */
    static final class GiftList {
        List<GiftItem> gifts;
    }

    static List<GiftItem> parseList(String json) {
        try {
            GiftList list = json == null ? null : new Gson().fromJson(json, GiftList.class);
            return list == null ? null : list.gifts;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
