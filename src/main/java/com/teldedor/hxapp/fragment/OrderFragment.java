/*
 * Plugs the orders tab into PagerFragment: the five titles and FRAGMENT_ORDER choose the pages. On
 * top of that, this class wires the search and add buttons found in its own layout.
 */
package com.teldedor.hxapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.SearchActivity;
import com.teldedor.hxapp.activity.orderactivity.NewOrderActivity;
import com.teldedor.hxapp.utils.ConstantUtils;

/**
 * The orders tab: all, 待分配, 待发货, 待验收 and 已完成, with the order search and the entry to a
 * new order above them.
 */
public class OrderFragment extends PagerFragment implements View.OnClickListener {
    @Override
    protected String[] getTitles() {
        return new String[]{"全部", "待分配", "待发货", "待验收", "已完成"};
    }

    @Override
    protected int getFragmentType() {
        return ConstantUtils.FRAGMENT_ORDER;
    }

    /**
     * Replaces the base layout, so fragment_order must still contain view_pager, since
     * PagerFragment.onActivityCreated looks it up by that id and would throw without it.
     */
    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_order;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().findViewById(R.id.order_search).setOnClickListener(this);
        getView().findViewById(R.id.order_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The extra makes SearchActivity search orders rather than another kind of record.
                intent.putExtra(ConstantUtils.SEARCH_TYPE, ConstantUtils.TYPE_SEARCH_ORDER);
                startActivity(intent);
                break;
            case R.id.order_add:
                startActivity(new Intent(getActivity(), NewOrderActivity.class));
                break;
        }
    }
}
