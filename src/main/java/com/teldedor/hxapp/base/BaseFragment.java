package com.teldedor.hxapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldedor.common.base.HttpRequestFragment;

/**
 * Base of the app's fragments: inflates getContentViewLayoutID(); a fragment that names no layout
 * (0) gets an empty view.
 */
public abstract class BaseFragment extends HttpRequestFragment {

    public abstract int getContentViewLayoutID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        if (layoutId == 0) {
            return new View(getActivity());
        }
        return inflater.inflate(layoutId, container, false);
    }
}
