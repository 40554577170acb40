package com.teldedor.hxapp.fragment.contract;

import com.teldedor.hxapp.fragment.PagerFragment;
import com.teldedor.hxapp.utils.ConstantUtils;

/**
 * The contract ledger's tabs: credit, purchasing and normal contracts.
 */
public class ContractFragment extends PagerFragment {
    @Override
    protected String[] getTitles() {
        return new String[]{"信用证", "代购", "普通"};
    }

    @Override
    protected int getFragmentType() {
        return ConstantUtils.FRAGMENT_CONTRACT;
    }
}
