/*
 * Shows one of two fixed web pages chosen by the "copy_code" intent extra. initView reads the
 * extra, then initViews sets the title text from it and wires the back icon and web view. initData
 * picks the page URL by comparing that title text, so initViews must run first. JavaScript is
 * enabled before the page loads.
 */
package com.teldedor.hxapp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;
import com.teldedor.hxapp.view.ProgressWebView;

public class ProvisionActivity  extends BaseActivity {

    private ProgressWebView web_content;
    private ImageView title_back;
    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        // The bar is hidden because the activity_provision layout carries its own title text and
        // back icon, which initViews wires.
        titleBar.setVisibility(View.GONE);
        titleBar.setBackgroundResource(R.drawable.hx_nav_bg);
    }
    TextView title;
    String copy_code = "";

    @Override
    protected void initView(RelativeLayout layout) {
        setMyContentView(R.layout.activity_provision);
        Intent intent = getIntent();
        if (intent != null) {
            copy_code = intent.getStringExtra("copy_code");
        }
        initViews();
        initData();
    }
    private void initData() {
        String url=null;
        // The page is chosen from the displayed title rather than from copy_code, so these strings
        // must match the ones set in initViews exactly.
        if(title.getText().toString().equals("服务条款")  )
        {
            //服务条款
            url="http://www.portal.example/mobile/service.html";
        }else if(title.getText().toString().equals("关于我们") ){
            //关于我们
            url="http://www.portal.example/mobile/about.html";
        }
        web_content.getSettings().setJavaScriptEnabled(true);
        web_content.loadUrl(url);
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        if(copy_code.equals("service_terms")){
            title.setText("服务条款");
        }else if(copy_code.equals("about")){
            title.setText("关于我们");
        }
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is marked selected before leaving, so a selected-state drawable can
                // show while the back navigation runs.
                title_back.setSelected(true);
                onBackPressed();
            }
        });
        web_content =(ProgressWebView)findViewById(R.id.baseweb_webview);
        web_content.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Maps the same two codes to the same titles as initViews; any other code leaves the title
     * unchanged.
     */
    private void setBarTitle(String code) {
        if(code.equals("service_terms")){
            title.setText("服务条款");
        }else if(code.equals("about")){
            title.setText("关于我们");
        }
    }

}
