/*
 * Supplies two titles and FRAGMENT_DRIVER to PagerFragment, which builds the pager in its default
 * layout; nothing else is added.
 */
package com.teldedor.hxapp.fragment.driver;

import com.teldedor.hxapp.fragment.PagerFragment;
import com.teldedor.hxapp.utils.ConstantUtils;

/**
 * The driver's deliveries: not yet departed, and departed.
 */
public class DriverFragmen extends PagerFragment {
    @Override
    protected String[] getTitles() {
        return new String[]{"待发车", "已发车"};
    }

    @Override
    protected int getFragmentType() {
        return ConstantUtils.FRAGMENT_DRIVER;
    }
}
