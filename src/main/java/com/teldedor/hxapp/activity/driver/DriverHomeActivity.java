/*
 * Driver home screen with no title bar. It shows the user's real name, company and avatar taken
 * from the app object, and has two tiles that open the delivery-record screen and TracingActivity.
 * initView sets the layout and then calls initViews, which looks up and fills all the views once.
 */
package com.teldedor.hxapp.activity.driver;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.teldedor.common.net.HttpClientManager;
import com.teldedor.common.ui.CircleNetworkImage;
import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.baidu.track.activity.TracingActivity;
import com.teldedor.hxapp.base.App;
import com.teldedor.hxapp.base.BaseActivity;

public class DriverHomeActivity extends BaseActivity {


    private LinearLayout driver_task;
    private LinearLayout driver_traffic;
    private LinearLayout driver_navigation;

    private TextView name;
    private TextView job;

    private CircleNetworkImage driver_img;

    /**
     * Built when the activity object is constructed, from the shared HttpClientManager for the
     * application context, and used to fetch the avatar.
     */
    private ImageLoader imageLoader = HttpClientManager.getInstance(App.getInstance().getApplicationContext()).getImageLoader();


    @Override
    protected void initTitle(CustomTitleBar titleBar) {

        // With the bar gone, the whole screen is left to the layout set in initView.
        titleBar.setVisibility(View.GONE);

    }

    @Override
    protected void initView(RelativeLayout layout) {

        setMyContentView(R.layout.activity_driver_home);

        initViews();

    }

    private void initViews() {

        driver_task = (LinearLayout) findViewById(R.id.driver_task);
        driver_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverHomeActivity.this,DriverDeliveryActivity.class));
            }
        });

        driver_traffic = (LinearLayout) findViewById(R.id.driver_traffic);
        driver_traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverHomeActivity.this,TracingActivity.class));
            }
        });

        name = (TextView) findViewById(R.id.name);
        name.setText(app.getRealName());

        job = (TextView) findViewById(R.id.job);
        // The job line shows the company value, not a job title.
        job.setText(app.getCompany());

        driver_img = (CircleNetworkImage) findViewById(R.id.driver_img);
        // The default and error images are the same resource, so an avatar that fails to load
        // looks the same as one still loading.
        driver_img.setDefaultImageResId(R.mipmap.hx_img_icon_01);
        driver_img.setErrorImageResId(R.mipmap.hx_img_icon_01);
        // The avatar address comes from the app object and is loaded through the shared
        // imageLoader, not fetched here directly.
        driver_img.setImageUrl(app.getUrl(), imageLoader);


    }
}
