package cn.elreza.gamebox.wnpfight.mall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.elreza.gamebox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall's orders: a tapped order is paid through the payment service (billing.ActivityPay),
 * whose answer comes back through the mall as handleResult and is shown on the order.
 */
public class OrderFragment extends Fragment implements AdapterView.OnItemClickListener {
    static final int REQUEST_PAY = 1;
    static final String PAY_ACTIVITY = "billing.ActivityPay";

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        // With an id the list saves its state: the fragment library fails to save a pager's hidden page that keeps none
        listView.setId(android.R.id.list);
        listView.setOnItemClickListener(this);
        refresh();
        return listView;
    }

    private List orders() {
        ActivityMall mall = (ActivityMall) getActivity();
        return mall == null || mall.cart == null ? new ArrayList() : mall.cart.items;
    }

    /** Shows the orders and how each was paid. */
    final void refresh() {
        if (listView == null || getActivity() == null) {
            return;
        }
        List<String> rows = new ArrayList<String>();
        for (Object item : orders()) {
            GiftItem order = (GiftItem) item;
            rows.add(order.name + "  " + order.price + (order.payState == null ? "" : "  " + order.payState));
        }
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GiftItem order = (GiftItem) orders().get(position);
        Intent intent = new Intent().setClassName(getActivity(), PAY_ACTIVITY);
        intent.putExtra("order", order.id);
        intent.putExtra("price", order.price);
        getActivity().startActivityForResult(intent, REQUEST_PAY);
    }

    /** The payment service's answer for an order. */
    public void handleResult(int requestCode, Intent data) {
        if (requestCode != REQUEST_PAY || data == null) {
            return;
        }
        String orderId = data.getStringExtra("order");
        String state = getString("paid".equals(data.getStringExtra("pay_result")) ? R.string.wnp_mall_paid
                : R.string.wnp_mall_unpaid);
        for (Object item : orders()) {
            GiftItem order = (GiftItem) item;
            if (order.id != null && order.id.equals(orderId) && !getString(R.string.wnp_mall_paid).equals(order.payState)) {
                order.payState = state;
            }
        }
        refresh();
    }
}
