package com.teldedor.hxapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.teldedor.common.base.HttpRequestActivity;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;

/**
 * Base of the app's screens: a bar, the CustomTitleBar and a body. onCreate sets app and bar,
 * then calls initTitle and initView; initView fills the body through setMyContentView.
 */
public abstract class BaseActivity extends HttpRequestActivity {
    protected App app;
    protected View bar;
    protected boolean controlOnresum;
    private RelativeLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        bar = findViewById(R.id.base_bar);
        content = (RelativeLayout) findViewById(R.id.base_content);
        app = App.getInstance();
        initTitle((CustomTitleBar) findViewById(R.id.base_title_bar));
        initView(content);
    }

    protected abstract void initTitle(CustomTitleBar titleBar);

    protected abstract void initView(RelativeLayout content);

    /** Inflates the screen's own layout into the body. */
    protected void setMyContentView(int layoutResId) {
        LayoutInflater.from(this).inflate(layoutResId, content, true);
    }

    protected void controlOnresum(boolean controlOnresum) {
        this.controlOnresum = controlOnresum;
    }
}
