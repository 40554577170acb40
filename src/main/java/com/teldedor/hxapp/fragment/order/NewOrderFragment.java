package com.teldedor.hxapp.fragment.order;

import com.teldedor.hxapp.fragment.PagerFragment;
import com.teldedor.hxapp.utils.ConstantUtils;

/**
 * A new order, made from a contract or from a requirement plan.
 */
public class NewOrderFragment extends PagerFragment {
    @Override
    protected String[] getTitles() {
        return new String[]{"按合同", "按计划"};
    }

    @Override
    protected int getFragmentType() {
        return ConstantUtils.FRAGMENT_NEW_ORDER;
    }
}
