/*
 * Asks the portal for the game's gift list when its view is made and shows each gift as a
 * name-and-price row. A tapped row adds a new order to the mall's shared cart, refreshes the order
 * page and returns to the mall.
 */
package cn.elreza.gamebox.wnpfight.mall.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.elreza.gamebox.wnpfight.shop.cart.ShopCart;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.net.http.StartupHelper;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/** The mall's gifts, as the portal lists them for the game; a gift tapped becomes an order. */
public class ProductFragment extends Fragment implements StartupHelper.Callback, AdapterView.OnItemClickListener {
    /**
     * The gift list request's address; the game id is added as a parameter.
     */
    static final String URL = "http://login.service.example/client_process.php?act=client_get_gift_list";

    ListView listView;
    final List<GiftItem> gifts = new ArrayList<GiftItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // With an id the list saves its state: the fragment library fails to save a pager's hidden page that keeps none
        listView.setId(android.R.id.list);
        listView.setOnItemClickListener(this);
        // The request goes out each time the view is created, so every new view loads the list
        // again.
        RequestParams params = new RequestParams();
        params.put("gameid", GameManager2.getInstance().getGameId());
        StartupHelper.request(getActivity(), URL, params, this);
        return listView;
    }

    @Override
    public void onResult(int code, String body) {
        // An unparsable or empty answer, or one that arrives after the fragment is detached,
        // leaves the list as it was.
        List<GiftItem> list = GiftItem.parseList(body);
        if (list == null || getActivity() == null) {
            return;
        }
        // gifts is replaced in the same order as the rows, so a tapped row's position picks its
        // own gift.
        gifts.clear();
        gifts.addAll(list);
        List<String> rows = new ArrayList<String>();
        for (GiftItem gift : gifts) {
            rows.add(gift.name + "  " + gift.price);
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityMall mall = (ActivityMall) getActivity();
        // The cart is created on the first tap and kept by the mall, so the order page reads the
        // same list.
        if (mall.cart == null) {
            mall.cart = new ShopCart();
        }
        GiftItem gift = gifts.get(position);
        GiftItem order = new GiftItem();
        // each order its own id, which the payment's answer names
        order.id = gift.id + "-" + mall.cart.items.size();
        order.name = gift.name;
        order.price = gift.price;
        // The order page is fragments[1]. It is refreshed after the add so it lists the new order.
        mall.cart.items.add(order);
        ((OrderFragment) mall.fragments[1]).refresh();
        mall.showMall();
    }
}
