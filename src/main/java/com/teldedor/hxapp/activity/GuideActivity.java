/*
 * Guide screen that hides the title bar completely and fills the base content area with the guide
 * layout through setMyContentView.
 */
package com.teldedor.hxapp.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.fragment.WelcomFragment;

/**
 * 初始化引导界面
 */
public class GuideActivity extends BaseActivity {


    private WelcomFragment welcomFragment;
    private FrameLayout fragmentContainer;

    @Override
    protected void initTitle(CustomTitleBar mTitle) {
        mTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initView(RelativeLayout baseLayoutContent) {
        setMyContentView(R.layout.activity_guide);

    }


}
