/*
 * Shows search results for the keyword passed in the "item" intent extra, hiding the base title
 * bar in favour of a title and back button taken from its own layout. initView sets the content
 * view, reads the extra, binds the views in findViews and then calls doRequestList. The scroll
 * listener calls doRequestList again once the last row is visible, more pages remain and no load
 * is running, adding the footer view first if it is not already there.
 */
package com.teldedor.hxapp.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldedor.common.ui.CustomTitleBar;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.base.BaseActivity;

/**
 * 通用搜索
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView lv;
    private TextView tips;
    private TextView titleTv;
    private ImageView title_back;
    private View listFooterView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Read by the scroll listener: while true, scrolling to the bottom starts no further request.
     */
    private boolean isLoading = false;



    String item = "";
    /**
     * The scroll listener only asks for more while page < totalPage, so with both at their initial
     * value of 1 nothing more is requested.
     */
    private int page = 1;
    private int totalPage = 1;


    @Override
    protected void initTitle(CustomTitleBar titleBar) {
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(RelativeLayout custombody) {
        setMyContentView(R.layout.activity_searchv_result);
        // getStringExtra gives null when the extra is absent, so item can be null despite its ""
        // default.
        item = getIntent().getStringExtra("item");
        // Must follow setMyContentView, because the ids are looked up in that layout.
        findViews();
        doRequestList();
    }


    private void findViews() {
        tips = (TextView) findViewById(R.id.tip);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText("搜索结果");
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(scrollListener);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_refresh);
    }

    private void doRequestList() {


    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True only at the bottom: with 10 rows, count - 1 is 9, so the last visible position
            // must be 9. onScroll fires many times during one scroll, which is why isLoading is
            // checked next.
            if (page < totalPage && lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1) {
                if (!isLoading) {
                    // onScroll can pass here repeatedly, so the footer count check keeps the
                    // footer from being added more than once.
                    if (lv.getFooterViewsCount() == 0) {
                        lv.addFooterView(listFooterView);
                    }
                    doRequestList();
                }
            }
        }
    };

}
