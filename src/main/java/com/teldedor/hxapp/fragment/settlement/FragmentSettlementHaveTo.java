/*
 * A settlement fragment whose content layout ID is returned as 0.
 */
package com.teldedor.hxapp.fragment.settlement;

import com.teldedor.hxapp.base.BaseFragment;

public class FragmentSettlementHaveTo extends BaseFragment {
    @Override
    public int getContentViewLayoutID() {
        return 0;
    }
}
