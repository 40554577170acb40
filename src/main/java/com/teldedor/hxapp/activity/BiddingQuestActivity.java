/*
 * Shows the tender Q&A page as a title bar only. It has a back button on the left, the "tender
 * Q&A" title in the centre and the navigation background, and unlike the detail screen it also
 * calls setLineGone. initView adds no content, so nothing appears below the bar.
 */
package com.teldedor.hxapp.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;

/*
* 招标答疑页
* **/
public class BiddingQuestActivity extends BaseActivity {

    @Override
    protected void initTitle(CustomTitleBar mTitle) {
        LayoutInflater inflater_left = LayoutInflater.from(getApplicationContext());
        View mView_left = inflater_left.inflate(R.layout.title_back, null);
        mTitle.setLeftView(mView_left);

        LayoutInflater inflater_center = LayoutInflater.from(getApplicationContext());
        TextView mView_center = (TextView)inflater_center.inflate(R.layout.title_c_textview, null);
        mView_center.setText("招标答疑");
        mTitle.setCenterView(mView_center);

        mTitle.setOnTitleListener(new CustomTitleBar.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        mTitle.setBackgroundResource(R.drawable.hx_nav_bg);
        mTitle.setLineGone();
    }

    @Override
    protected void initView(RelativeLayout baseLayoutContent) {

    }
}
